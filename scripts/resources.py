#!/usr/bin/env python3
"""Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their classes
on the class path (target/classes; test-only AARs from target/test-aars into target/test-classes), compiles the app's and the libraries' resources with Debian's aapt
into target/resources.ap_ and javac's the libraries' R classes. The given R.java stays the app's R."""
import glob, os, re, shutil, subprocess, sys, zipfile

android_all = sys.argv[1]
T = 'target'
FW = '/usr/share/android-framework-res/framework-res.apk'
CLASSES = f'{T}/classes'


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit(f'{" ".join(cmd[:3])} failed:\n{r.stdout}{r.stderr}')
    return r.stdout


def extract_jar(data, dest):
    with zipfile.ZipFile(data) as z:
        for n in z.namelist():
            if not n.endswith('/') and (n.endswith('.class') or n.endswith('.kotlin_module') or n.startswith('META-INF/services/')):
                z.extract(n, dest)


def fix_library_res(src, dst):
    """Rewrites a library's res for aapt1."""
    macros = {}
    for p in glob.glob(f'{src}/values*/*.xml'):
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding='utf-8').read()))
    for p in glob.glob(f'{src}/*/*'):
        q = p.replace(src, dst, 1)
        os.makedirs(os.path.dirname(q), exist_ok=True)
        if not p.endswith('.xml'):
            shutil.copy(p, q)
            continue
        x = open(p, encoding='utf-8').read()
        x = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', x)
        x = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], x)
        x = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
        x = re.sub(r'<attr (?:format="[^"]*" )?(name="android:\w+")(?: format="[^"]*")?', r'<attr \1', x)
        x = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" name="\1">\2</item>', x)
        if '/layout' in p:
            x = x.replace('"@id/', '"@+id/')
        open(q, 'w', encoding='utf-8').write(x)


def supplement():
    """A second 'android' package with the API 30+ framework symbols that framework-res.apk lacks."""
    out = f'{T}/supplement.apk'
    if not os.path.exists(out):
        d = f'{T}/supplement'
        os.makedirs(f'{d}/res/values', exist_ok=True)
        shutil.copy('scripts/fw-supplement.xml', f'{d}/res/values/public.xml')
        open(f'{d}/AndroidManifest.xml', 'w').write('<manifest package="android"/>\n')
        run('aapt', 'package', '-f', '-x', '-M', f'{d}/AndroidManifest.xml', '-S', f'{d}/res', '-F', out)
    return out


def main():
    os.makedirs(CLASSES, exist_ok=True)
    for aar in glob.glob(f'{T}/test-aars/*.aar'):
        if not os.path.isdir(aar[:-4]) and not os.path.exists(aar.replace('test-aars', 'aars')):
            with zipfile.ZipFile(aar) as z:
                z.extractall(aar[:-4])
            extract_jar(f'{aar[:-4]}/classes.jar', f'{T}/test-classes')
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(f'{T}/aars/*.aar')):
        d = aar[:-4]
        if not os.path.isdir(d):
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
            for jar in [f'{d}/classes.jar'] + glob.glob(f'{d}/libs/*.jar'):
                if os.path.exists(jar):
                    extract_jar(jar, CLASSES)
            if os.path.isdir(f'{d}/res'):
                fix_library_res(f'{d}/res', f'{d}/res-aapt')
        if os.path.isdir(f'{d}/res-aapt'):
            res_dirs += ['-S', f'{d}/res-aapt']
        if os.path.exists(f'{d}/R.txt') and os.path.getsize(f'{d}/R.txt'):
            packages.append(re.search(r'package="([^"]+)"', open(f'{d}/AndroidManifest.xml').read()).group(1))
    gen = f'{T}/generated-sources/r'
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(f'{T}/r-txt', exist_ok=True)
    run('aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
        '-M', 'src/main/AndroidManifest.xml', '-I', FW, '-I', supplement(),
        '-S', 'src/main/res', *res_dirs, '--extra-packages', ':'.join(sorted(set(packages))),
        '-J', gen, '--output-text-symbols', f'{T}/r-txt', '-F', f'{T}/resources.ap_')
    os.remove(f'{gen}/de/tortaro/radio/R.java')
    sources = glob.glob(f'{gen}/**/R.java', recursive=True)
    run('javac', '-nowarn', '-d', CLASSES, '-cp', android_all, *sources)


main()
