#!/usr/bin/env python3
"""Local stand-in for every outside HTTPS server the app calls (Python 3 stdlib only).

Hosts (chosen by the Host header):
  de1.api.radio-browser.info   Radio Browser directory API: /json/stations/search, /json/stations/byuuid
  apps.radio-defaults.example  default favourites manifest (data/default_favorites.json)
  downloads.vendor.example     update manifest (data/update.json) and placeholder APK (data/TortaroRadio.apk)
  logos.example                logo override manifest (data/station_logos.json) and logos (data/station-logos/)
  streams.radio-stub.example   endless silent MP3 streams with ICY titles, favicons (data/favicon/)
Stations come from data/stations.json; a station with lastcheckok 0 has no stream (404).

Usage: python3 stubs/server.py --state DIR [--port 443]
DIR gets cert.pem/key.pem (self-signed for all hosts), truststore.p12 (password changeit) and hosts.
"""
import argparse
import json
import os
import random
import signal
import ssl
import subprocess
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
API_HOST = "de1.api.radio-browser.info"
DEFAULTS_HOST = "apps.radio-defaults.example"
UPDATE_HOST = "downloads.vendor.example"
LOGO_HOST = "logos.example"
STREAM_HOST = "streams.radio-stub.example"
HOSTS = [API_HOST, DEFAULTS_HOST, UPDATE_HOST, LOGO_HOST, STREAM_HOST]

with open(os.path.join(DATA, "stations.json"), encoding="utf-8") as f:
    STATIONS = json.load(f)

# Silent MPEG-1 Layer III frame: 128 kbit/s, 44.1 kHz, joint stereo, no CRC, padding 0.
# Side info and main data are zero (global_gain 0, no Huffman data).
FRAME_LEN = 144 * 128000 // 44100
FRAME = b"\xff\xfb\x90\x64" + bytes(FRAME_LEN - 4)
FRAMES_PER_SECOND = 44100 / 1152
BURST_SECONDS = 2
META_INT = 8192
TITLE_SECONDS = 10

# Sort keys for "order"; unknown orders sort by name like the public API.
ORDERS = {
    "name": lambda s: s["name"].lower(),
    "votes": lambda s: s["votes"],
    "clickcount": lambda s: s["clickcount"],
    "bitrate": lambda s: s["bitrate"],
    "lastcheckok": lambda s: s["lastcheckok"],
    "lastchecktime": lambda s: s["lastchecktime"],
    "changetimestamp": lambda s: s["lastchangetime"],
    "country": lambda s: s["country"].lower(),
    "language": lambda s: s["language"].lower(),
    "tags": lambda s: s["tags"].lower(),
    "codec": lambda s: s["codec"].lower(),
}


def is_true(value):
    return value.lower() == "true"


def text_matches(value, wanted, exact):
    value, wanted = value.lower(), wanted.lower()
    return value == wanted if exact else wanted in value


def list_matches(value, wanted, exact):
    return any(text_matches(item.strip(), wanted, exact) for item in value.split(","))


def search(params):
    """Filters, sorts and pages the station list as /json/stations/search does."""
    def arg(key, default=""):
        return params.get(key, [default])[0]

    result = [
        s for s in STATIONS
        if (not arg("name") or text_matches(s["name"], arg("name"), is_true(arg("nameExact", "false"))))
        and (not arg("country") or text_matches(s["country"], arg("country"), is_true(arg("countryExact", "false"))))
        and (not arg("countrycode") or s["countrycode"].lower() == arg("countrycode").lower())
        and (not arg("language") or list_matches(s["language"], arg("language"), is_true(arg("languageExact", "false"))))
        and (not arg("tag") or list_matches(s["tags"], arg("tag"), is_true(arg("tagExact", "false"))))
        and (not is_true(arg("hidebroken", "false")) or s["lastcheckok"] == 1)
    ]
    if arg("order") == "random":
        random.shuffle(result)
    else:
        result.sort(key=ORDERS.get(arg("order", "name"), ORDERS["name"]), reverse=is_true(arg("reverse", "false")))
    offset = int(arg("offset", "0") or 0)
    limit = int(arg("limit", "100000") or 100000)
    return result[offset:offset + limit]


def by_uuids(uuids):
    wanted = [u.strip().lower() for u in uuids if u.strip()]
    return [s for s in STATIONS if s["stationuuid"] in wanted]


def station_for_stream(slug):
    """The working station whose url or url_resolved has this path."""
    for s in STATIONS:
        paths = {urlsplit(s["url"]).path, urlsplit(s["url_resolved"]).path}
        if slug in paths and s["lastcheckok"] == 1:
            return s
    return None


class Handler(BaseHTTPRequestHandler):
    server_version = "RadioStub/1.0"

    def log_request(self, code="-", size="-"):
        host = self.headers.get("Host", "-") if getattr(self, "headers", None) else "-"
        sys.stderr.write("%s %s %s %s\n" % (host, self.command, self.path, code))

    def log_error(self, fmt, *args):
        pass

    def do_GET(self):
        host = self.headers.get("Host", "").split(":")[0].lower()
        url = urlsplit(self.path)
        path = url.path
        try:
            if host == API_HOST and path == "/json/stations/search":
                return self.send_json(search(parse_qs(url.query)))
            if host == API_HOST and path.startswith("/json/stations/byuuid"):
                rest = path[len("/json/stations/byuuid"):].strip("/")
                uuids = rest.split(",") if rest else parse_qs(url.query).get("uuids", [""])[0].split(",")
                return self.send_json(by_uuids(uuids))
            if host == DEFAULTS_HOST and path == "/Treckstube_Radio/default_favorites.json":
                return self.send_file("default_favorites.json", "application/json")
            if host == UPDATE_HOST and path == "/Treckstube_Radio/update.json":
                return self.send_file("update.json", "application/json")
            if host == UPDATE_HOST and path == "/Treckstube_Radio/TortaroRadio.apk":
                return self.send_file("TortaroRadio.apk", "application/vnd.android.package-archive")
            if host == LOGO_HOST and path == "/radio/station_logos.json":
                return self.send_file("station_logos.json", "application/json")
            if host == LOGO_HOST and path.startswith("/Treckstube_Radio/station-logos/"):
                return self.send_file("station-logos/" + os.path.basename(path), "image/png")
            if host == STREAM_HOST and path.startswith("/favicon/"):
                return self.send_file("favicon/" + os.path.basename(path), "image/png")
            if host == STREAM_HOST:
                station = station_for_stream(path)
                if station:
                    return self.send_stream(station)
            self.send_error(404)
        except (BrokenPipeError, ConnectionResetError, ssl.SSLError):
            pass

    def send_body(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, value):
        self.send_body(json.dumps(value, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def send_file(self, name, content_type):
        file_path = os.path.join(DATA, name)
        if not os.path.isfile(file_path):
            return self.send_error(404)
        with open(file_path, "rb") as f:
            self.send_body(f.read(), content_type)

    def send_stream(self, station):
        """Endless MP3 at real time after a short burst; ICY blocks every META_INT bytes if asked."""
        icy = self.headers.get("Icy-MetaData", "").strip() == "1"
        self.send_response(200)
        self.send_header("Content-Type", "audio/mpeg")
        self.send_header("Cache-Control", "no-cache")
        # Header bytes in UTF-8 (send_header writes Latin-1).
        self.send_header("icy-name", station["name"].encode("utf-8").decode("latin-1"))
        self.send_header("icy-br", str(station["bitrate"]))
        if icy:
            self.send_header("icy-metaint", str(META_INT))
        self.end_headers()
        start = time.monotonic()
        frames_sent = 0
        audio_until_meta = META_INT
        last_title = None
        while True:
            elapsed = time.monotonic() - start
            due = int((BURST_SECONDS + elapsed) * FRAMES_PER_SECOND) - frames_sent
            if due <= 0:
                time.sleep(0.1)
                continue
            audio = FRAME * due
            frames_sent += due
            if not icy:
                self.wfile.write(audio)
                continue
            out = bytearray()
            while audio:
                part, audio = audio[:audio_until_meta], audio[audio_until_meta:]
                out += part
                audio_until_meta -= len(part)
                if audio_until_meta == 0:
                    title = "%s - Titel %d" % (station["name"], 1 + int(elapsed // TITLE_SECONDS))
                    out += self.icy_block(title if title != last_title else None)
                    last_title = title
                    audio_until_meta = META_INT
            self.wfile.write(bytes(out))

    @staticmethod
    def icy_block(title):
        if title is None:
            return b"\x00"
        text = ("StreamTitle='%s';" % title).encode("utf-8")
        blocks = (len(text) + 15) // 16
        return bytes([blocks]) + text.ljust(blocks * 16, b"\x00")


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, address, context):
        super().__init__(address, Handler)
        self.context = context

    def finish_request(self, request, client_address):
        # The TLS handshake runs in the request's thread, so a slow client blocks no one.
        try:
            tls = self.context.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError):
            return
        try:
            super().finish_request(tls, client_address)
        except (BrokenPipeError, ConnectionResetError, ssl.SSLError):
            pass
        finally:
            tls.close()


def prepare_state(state):
    os.makedirs(state, exist_ok=True)
    cert, key = os.path.join(state, "cert.pem"), os.path.join(state, "key.pem")
    store = os.path.join(state, "truststore.p12")
    if not (os.path.isfile(cert) and os.path.isfile(key)):
        san = ",".join("DNS:" + h for h in ["localhost"] + HOSTS)
        subprocess.run(["/usr/bin/openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-sha256",
                        "-days", "3650", "-subj", "/CN=Radio Stub", "-addext", "subjectAltName=" + san,
                        "-keyout", key, "-out", cert], check=True, capture_output=True)
        if os.path.exists(store):
            os.remove(store)
    if not os.path.isfile(store):
        subprocess.run(["/usr/bin/keytool", "-importcert", "-noprompt", "-alias", "radio-stub", "-file", cert,
                        "-keystore", store, "-storetype", "PKCS12", "-storepass", "changeit"],
                       check=True, capture_output=True)
    with open(os.path.join(state, "hosts"), "w") as f:
        f.write("127.0.0.1 localhost\n" + "".join("127.0.0.1 %s\n" % h for h in HOSTS))
    return cert, key


def main():
    parser = argparse.ArgumentParser(description="Local stand-in for the app's outside HTTPS servers.")
    parser.add_argument("--state", required=True)
    parser.add_argument("--port", type=int, default=443)
    args = parser.parse_args()
    cert, key = prepare_state(args.state)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server = Server(("0.0.0.0", args.port), context)
    # Set for SIGINT too: a shell's background job starts with SIGINT ignored.
    for sig in (signal.SIGTERM, signal.SIGINT):
        signal.signal(sig, lambda *_: sys.exit(0))
    print("stub ready", flush=True)
    try:
        server.serve_forever()
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
