package de.tortaro.radio;

public final class R {

    private R() {
    }

    public static final class array {
        public static int local_changelog_current = 0x7f030000;

        private array() {
        }
    }

    public static final class color {
        public static int accent = 0x7f060019;

        public static int accent_dark = 0x7f06001a;

        public static int accent_deep = 0x7f06001b;

        public static int background = 0x7f060020;

        public static int background_deep = 0x7f060021;

        public static int error = 0x7f06005e;

        public static int kiosk_disabled = 0x7f060065;

        public static int kiosk_disabled_critical = 0x7f060066;

        public static int kiosk_enabled = 0x7f060067;

        public static int kiosk_unavailable = 0x7f060068;

        public static int play_button = 0x7f0602f9;

        public static int shadow_tint = 0x7f060308;

        public static int stop_button = 0x7f060309;

        public static int surface = 0x7f06030a;

        public static int surface_elevated = 0x7f06030b;

        public static int surface_warm = 0x7f06030c;

        public static int text_primary = 0x7f060313;

        public static int text_secondary = 0x7f060314;

        public static int tile_stroke = 0x7f060315;

        public static int white = 0x7f060318;

        private color() {
        }
    }

    public static final class dimen {
        public static int big_button_min_height = 0x7f070052;

        public static int big_button_text_size = 0x7f070053;

        public static int kiosk_tile_corner_radius = 0x7f07009f;

        public static int kiosk_tile_stroke_width = 0x7f0700a0;

        public static int settings_tile_height = 0x7f07031f;

        public static int status_description_text_size = 0x7f070320;

        public static int status_icon_padding = 0x7f070321;

        public static int status_icon_size = 0x7f070322;

        public static int status_state_text_size = 0x7f070323;

        public static int status_title_text_size = 0x7f070324;

        public static int tile_min_height = 0x7f070325;

        public static int tile_text_size = 0x7f070326;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_app = 0x7f080079;

        public static int bg_card = 0x7f08007a;

        public static int bg_card_disturbed = 0x7f08007b;

        public static int bg_clock_strip = 0x7f08007c;

        public static int bg_input = 0x7f08007d;

        public static int bg_logo_badge = 0x7f08007e;

        public static int bg_logo_frame = 0x7f08007f;

        public static int bg_pager_dot_active = 0x7f080080;

        public static int bg_pager_dot_inactive = 0x7f080081;

        public static int bg_panel = 0x7f080082;

        public static int bg_status_disabled = 0x7f080083;

        public static int bg_status_disabled_critical = 0x7f080084;

        public static int bg_status_enabled = 0x7f080085;

        public static int ic_arrow_back = 0x7f080093;

        public static int ic_cancel = 0x7f08009b;

        public static int ic_check_circle = 0x7f08009c;

        public static int ic_delete = 0x7f08009f;

        public static int ic_drag_handle = 0x7f0800a0;

        public static int ic_graphic_eq = 0x7f0800a1;

        public static int ic_info = 0x7f0800a2;

        public static int ic_keyboard_arrow_down = 0x7f0800a3;

        public static int ic_keyboard_arrow_left = 0x7f0800a4;

        public static int ic_keyboard_arrow_right = 0x7f0800a5;

        public static int ic_keyboard_arrow_up = 0x7f0800a6;

        public static int ic_lock = 0x7f0800a8;

        public static int ic_open_in_full = 0x7f0800b0;

        public static int ic_play_arrow = 0x7f0800b1;

        public static int ic_power_settings_new = 0x7f0800b2;

        public static int ic_radio = 0x7f0800b3;

        public static int ic_refresh = 0x7f0800b4;

        public static int ic_schedule = 0x7f0800b5;

        public static int ic_screen_rotation = 0x7f0800b6;

        public static int ic_search = 0x7f0800b7;

        public static int ic_settings = 0x7f0800b9;

        public static int ic_star = 0x7f0800ba;

        public static int ic_star_outline = 0x7f0800bb;

        public static int ic_stop = 0x7f0800bc;

        public static int ic_visibility = 0x7f0800bd;

        public static int ic_volume_down = 0x7f0800be;

        public static int ic_volume_off = 0x7f0800bf;

        public static int ic_volume_up = 0x7f0800c0;

        public static int ic_warning = 0x7f0800c1;

        public static int tortaro_radio_banner = 0x7f08010e;

        public static int tortaro_radio_icon_original = 0x7f08010f;

        private drawable() {
        }
    }

    public static final class id {
        public static int activeTransportValue = 0x7f090045;

        public static int adminBackButton = 0x7f090048;

        public static int adminFavoritesEmpty = 0x7f090049;

        public static int adminFavoritesList = 0x7f09004a;

        public static int adminHeaderRow = 0x7f09004b;

        public static int adminRoot = 0x7f09004c;

        public static int adminTabLayout = 0x7f09004d;

        public static int adminTitle = 0x7f09004e;

        public static int adminViewPager = 0x7f09004f;

        public static int appHeaderBanner = 0x7f090059;

        public static int appTitle = 0x7f09005a;

        public static int audioBufferControls = 0x7f09005e;

        public static int audioBufferProfileValue = 0x7f09005f;

        public static int audioBufferSlider = 0x7f090060;

        public static int audioBufferTile = 0x7f090061;

        public static int autoCheckUpdatesSwitch = 0x7f090063;

        public static int autoExpandPlayerPanelTile = 0x7f090067;

        public static int autoPlayTile = 0x7f090068;

        public static int autoUpdateSwitch = 0x7f090069;

        public static int blockBackButtonDescription = 0x7f09006f;

        public static int blockBackButtonIcon = 0x7f090070;

        public static int blockBackButtonStatus = 0x7f090071;

        public static int blockBackButtonTile = 0x7f090072;

        public static int bufferStatusContainer = 0x7f090079;

        public static int bufferStatusText = 0x7f09007a;

        public static int bufferStatusTile = 0x7f09007b;

        public static int checkUpdateButton = 0x7f090089;

        public static int clearDiagnosticsButton = 0x7f09008e;

        public static int clockFormatTile = 0x7f090092;

        public static int confirmPinInput = 0x7f090098;

        public static int defaultFavoritesLastSyncText = 0x7f0900ac;

        public static int defaultFavoritesVersionText = 0x7f0900ad;

        public static int diagnosticsLogValue = 0x7f0900b6;

        public static int emptyText = 0x7f0900d1;

        public static int exitButton = 0x7f0900d7;

        public static int expandedHeaderClock = 0x7f0900da;

        public static int expandedHeaderClockContainer = 0x7f0900db;

        public static int expandedHeaderDate = 0x7f0900dc;

        public static int favoriteButton = 0x7f0900df;

        public static int favoriteDetails = 0x7f0900e0;

        public static int favoriteDragHandle = 0x7f0900e1;

        public static int favoriteName = 0x7f0900e2;

        public static int favoritePageContainer = 0x7f0900e3;

        public static int favoritePageGrid = 0x7f0900e4;

        public static int favoriteWarningIcon = 0x7f0900e5;

        public static int favoritesPager = 0x7f0900e6;

        public static int forcedPrebufferSlider = 0x7f0900f3;

        public static int forcedPrebufferValue = 0x7f0900f4;

        public static int fullscreenDescription = 0x7f0900f8;

        public static int fullscreenIcon = 0x7f0900f9;

        public static int fullscreenStatus = 0x7f0900fa;

        public static int fullscreenTile = 0x7f0900fb;

        public static int headerArea = 0x7f090105;

        public static int headerBannerFrame = 0x7f090106;

        public static int headerButtonRow = 0x7f090107;

        public static int hideBrokenSwitch = 0x7f090109;

        public static int hideSystemBarsDescription = 0x7f09010a;

        public static int hideSystemBarsIcon = 0x7f09010b;

        public static int hideSystemBarsStatus = 0x7f09010c;

        public static int hideSystemBarsTile = 0x7f09010d;

        public static int infoApkFileText = 0x7f09011e;

        public static int infoAppNameText = 0x7f09011f;

        public static int infoBuildCodeText = 0x7f090120;

        public static int infoRevisionText = 0x7f090121;

        public static int infoUpdateUrlText = 0x7f090122;

        public static int infoVersionCodeText = 0x7f090123;

        public static int infoVersionText = 0x7f090124;

        public static int installUpdateButton = 0x7f090125;

        public static int intervalDaily = 0x7f090126;

        public static int intervalWeekly = 0x7f090127;

        public static int keepScreenOnTile = 0x7f09012f;

        public static int kioskHomeContainer = 0x7f090130;

        public static int kioskKeepScreenOnDescription = 0x7f090131;

        public static int kioskKeepScreenOnIcon = 0x7f090132;

        public static int kioskKeepScreenOnStatus = 0x7f090133;

        public static int kioskKeepScreenOnTile = 0x7f090134;

        public static int kioskProtectionCount = 0x7f090135;

        public static int kioskProtectionPanel = 0x7f090136;

        public static int kioskProtectionTitle = 0x7f090137;

        public static int lastSyncText = 0x7f090139;

        public static int loadDefaultFavoritesButton = 0x7f090143;

        public static int mainRoot = 0x7f090145;

        public static int muteButton = 0x7f090181;

        public static int newPinInput = 0x7f09018c;

        public static int nowPlayingClock = 0x7f090195;

        public static int nowPlayingInfoRow = 0x7f090196;

        public static int nowPlayingLogoImage = 0x7f090197;

        public static int nowPlayingName = 0x7f090198;

        public static int nowPlayingStatus = 0x7f090199;

        public static int nowPlayingTextBlock = 0x7f09019a;

        public static int pageIndicator = 0x7f0901b0;

        public static int pinChangeControls = 0x7f0901bc;

        public static int pinProtectionButton = 0x7f0901bd;

        public static int playButton = 0x7f0901be;

        public static int playStopButton = 0x7f0901bf;

        public static int playerControlsColumn = 0x7f0901c0;

        public static int playerDiagnosticsTile = 0x7f0901c1;

        public static int playerErrorText = 0x7f0901c2;

        public static int playerPanel = 0x7f0901c3;

        public static int playerPanelContent = 0x7f0901c4;

        public static int playerPanelToggleButton = 0x7f0901c5;

        public static int playerStatusFooter = 0x7f0901c6;

        public static int playerStatusProgress = 0x7f0901c7;

        public static int preferHlsTile = 0x7f0901cb;

        public static int primaryFavoriteBadge = 0x7f0901cd;

        public static int primaryFavoriteButton = 0x7f0901ce;

        public static int primaryFavoriteCard = 0x7f0901cf;

        public static int primaryFavoriteName = 0x7f0901d0;

        public static int primaryStationLogoImage = 0x7f0901d1;

        public static int reconnectAttemptsSlider = 0x7f0901d6;

        public static int reconnectAttemptsValue = 0x7f0901d7;

        public static int reconnectControls = 0x7f0901d8;

        public static int removeFavoriteButton = 0x7f0901da;

        public static int replaceStationButton = 0x7f0901db;

        public static int requirePinToExitDescription = 0x7f0901dd;

        public static int requirePinToExitIcon = 0x7f0901de;

        public static int requirePinToExitStatus = 0x7f0901df;

        public static int requirePinToExitTile = 0x7f0901e0;

        public static int savePinButton = 0x7f0901e8;

        public static int searchButton = 0x7f0901f3;

        public static int searchError = 0x7f0901f4;

        public static int searchInput = 0x7f0901f5;

        public static int searchMessage = 0x7f0901f6;

        public static int searchProgress = 0x7f0901f7;

        public static int searchResults = 0x7f0901f8;

        public static int senderTabLayout = 0x7f090206;

        public static int senderViewPager = 0x7f090207;

        public static int settingsButton = 0x7f090208;

        public static int settingsMessage = 0x7f090209;

        public static int showChangelogButton = 0x7f09020d;

        public static int showClockTile = 0x7f09020e;

        public static int standardPinHint = 0x7f090227;

        public static int startOrientationTile = 0x7f09022a;

        public static int stationLogoImage = 0x7f09022f;

        public static int stationMeta = 0x7f090230;

        public static int stationName = 0x7f090231;

        public static int stationTileCard = 0x7f090232;

        public static int stationTileName = 0x7f090233;

        public static int stationUpdateNoticeText = 0x7f09028f;

        public static int statusTileDescription = 0x7f090234;

        public static int statusTileIcon = 0x7f090235;

        public static int statusTileStatus = 0x7f090236;

        public static int statusTileTitle = 0x7f090237;

        public static int stopConfirmTile = 0x7f090239;

        public static int streamInfoText = 0x7f09023a;

        public static int streamInfoTile = 0x7f09023b;

        public static int supportEmailText = 0x7f09023f;

        public static int supportNameText = 0x7f090240;

        public static int supportPhoneText = 0x7f090241;

        public static int supportWebsiteText = 0x7f090243;

        public static int syncNowButton = 0x7f090244;

        public static int syncStatusText = 0x7f090245;

        public static int tag_station_logo_request = 0x7f090250;

        public static int tag_status_background_res = 0x7f090251;

        public static int tag_status_enabled = 0x7f090252;

        public static int tag_status_icon_res = 0x7f090253;

        public static int updateIntervalGroup = 0x7f09027f;

        public static int updateStatusText = 0x7f090280;

        public static int volumeDownButton = 0x7f09028b;

        public static int volumeUpButton = 0x7f09028c;

        public static int wifiOnlySwitch = 0x7f09028e;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_admin = 0x7f0c001c;

        public static int activity_main = 0x7f0c001d;

        public static int fragment_admin_favorites = 0x7f0c002e;

        public static int fragment_diagnosis_settings = 0x7f0c002f;

        public static int fragment_display_settings = 0x7f0c0030;

        public static int fragment_home = 0x7f0c0031;

        public static int fragment_info_update = 0x7f0c0032;

        public static int fragment_kiosk_settings = 0x7f0c0033;

        public static int fragment_operation_settings = 0x7f0c0034;

        public static int fragment_pin_settings = 0x7f0c0035;

        public static int fragment_search = 0x7f0c0036;

        public static int fragment_sender_settings = 0x7f0c0037;

        public static int fragment_station_list_settings = 0x7f0c0038;

        public static int item_admin_favorite = 0x7f0c003b;

        public static int item_favorite_page = 0x7f0c003c;

        public static int item_favorite_tile = 0x7f0c003d;

        public static int item_primary_favorite_tile = 0x7f0c003e;

        public static int item_search_result = 0x7f0c003f;

        public static int item_station_tile = 0x7f0c0040;

        public static int panel_player = 0x7f0c007a;

        public static int view_audio_buffer_controls = 0x7f0c007f;

        public static int view_info_update_content = 0x7f0c0080;

        public static int view_reconnect_controls = 0x7f0c0081;

        public static int view_status_tile = 0x7f0c0082;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;

        public static int ic_launcher_round = 0x7f0e0001;

        private mipmap() {
        }
    }

    public static final class plurals {
        public static int buffer_seconds = 0x7f0f0000;

        private plurals() {
        }
    }

    public static final class string {
        public static int add_favorite = 0x7f10001b;

        public static int admin_back = 0x7f10001c;

        public static int admin_favorites_empty = 0x7f10001d;

        public static int admin_pin_confirm = 0x7f10001e;

        public static int admin_pin_hint = 0x7f10001f;

        public static int admin_pin_message = 0x7f100020;

        public static int admin_pin_title = 0x7f100021;

        public static int admin_pin_wrong = 0x7f100022;

        public static int admin_title = 0x7f100023;

        public static int app_name = 0x7f100025;

        public static int audio_buffer_description = 0x7f100027;

        public static int audio_buffer_profile_balanced = 0x7f100028;

        public static int audio_buffer_profile_fast = 0x7f100029;

        public static int audio_buffer_profile_stable = 0x7f10002a;

        public static int audio_buffer_profile_title = 0x7f10002b;

        public static int audio_buffer_profile_value = 0x7f10002c;

        public static int audio_buffer_setting_saved = 0x7f10002d;

        public static int audio_buffer_title = 0x7f10002e;

        public static int auto_expand_player_panel_description = 0x7f10002f;

        public static int auto_expand_player_panel_title = 0x7f100030;

        public static int buffer_seconds_with_target = 0x7f100037;

        public static int buffer_status_description = 0x7f100038;

        public static int buffer_status_title = 0x7f100039;

        public static int clock_format_12 = 0x7f100045;

        public static int clock_format_24 = 0x7f100046;

        public static int clock_format_description = 0x7f100047;

        public static int clock_format_title = 0x7f100048;

        public static int default_favorites_cancel = 0x7f100049;

        public static int default_favorites_confirm_action = 0x7f10004a;

        public static int default_favorites_confirm_message = 0x7f10004b;

        public static int default_favorites_confirm_title = 0x7f10004c;

        public static int default_favorites_last_sync = 0x7f10004d;

        public static int default_favorites_load_button = 0x7f10004e;

        public static int default_favorites_load_description = 0x7f10004f;

        public static int default_favorites_load_failed = 0x7f100050;

        public static int default_favorites_loaded = 0x7f100051;

        public static int default_favorites_missing = 0x7f100052;

        public static int default_favorites_never_synced = 0x7f100053;

        public static int default_favorites_none_loaded = 0x7f100054;

        public static int default_favorites_result_count = 0x7f100055;

        public static int default_favorites_result_title = 0x7f100056;

        public static int default_favorites_used_fallback = 0x7f100057;

        public static int default_favorites_version = 0x7f100058;

        public static int default_favorites_version_unknown = 0x7f100059;

        public static int diagnosis_applies_next_start = 0x7f10005a;

        public static int diagnosis_hls_description = 0x7f10005b;

        public static int diagnosis_hls_title = 0x7f10005c;

        public static int diagnosis_log_clear = 0x7f10005d;

        public static int diagnosis_log_empty = 0x7f10005e;

        public static int diagnosis_log_title = 0x7f10005f;

        public static int diagnosis_logging_description = 0x7f100060;

        public static int diagnosis_logging_title = 0x7f100061;

        public static int diagnosis_section_title = 0x7f100062;

        public static int diagnosis_transport_hls = 0x7f100063;

        public static int diagnosis_transport_none = 0x7f100064;

        public static int diagnosis_transport_original = 0x7f100065;

        public static int diagnosis_transport_value = 0x7f100066;

        public static int display_allow_rotation_description = 0x7f100067;

        public static int display_allow_rotation_title = 0x7f100068;

        public static int display_app_version = 0x7f100069;

        public static int display_keep_screen_on_description = 0x7f10006a;

        public static int display_keep_screen_on_summary = 0x7f10006b;

        public static int display_section_title = 0x7f10006c;

        public static int display_start_orientation_auto = 0x7f10006d;

        public static int display_start_orientation_description = 0x7f10006e;

        public static int display_start_orientation_landscape = 0x7f10006f;

        public static int display_start_orientation_portrait = 0x7f100070;

        public static int display_start_orientation_status = 0x7f100071;

        public static int display_start_orientation_title = 0x7f100072;

        public static int display_stop_confirm_description = 0x7f100073;

        public static int display_stop_confirm_title = 0x7f100074;

        public static int display_stream_info_description = 0x7f100075;

        public static int display_stream_info_title = 0x7f100076;

        public static int error_search_failed = 0x7f100079;

        public static int error_stream_unreachable = 0x7f10007a;

        public static int error_stream_url_missing = 0x7f10007b;

        public static int exit_app = 0x7f10007c;

        public static int exit_pin_message = 0x7f10007d;

        public static int exit_pin_title = 0x7f10007e;

        public static int exit_warning_cancel = 0x7f10007f;

        public static int exit_warning_confirm = 0x7f100080;

        public static int exit_warning_message = 0x7f100081;

        public static int exit_warning_title = 0x7f100082;

        public static int favorite_disturbed_message = 0x7f10008f;

        public static int favorite_disturbed_short = 0x7f100090;

        public static int favorite_drag_handle = 0x7f100091;

        public static int favorite_page_indicator = 0x7f100092;

        public static int favorites_empty = 0x7f100093;

        public static int forced_prebuffer_10 = 0x7f100094;

        public static int forced_prebuffer_20 = 0x7f100095;

        public static int forced_prebuffer_30 = 0x7f100096;

        public static int forced_prebuffer_off = 0x7f100097;

        public static int forced_prebuffer_title = 0x7f100098;

        public static int forced_prebuffer_value_off = 0x7f100099;

        public static int forced_prebuffer_value_seconds = 0x7f10009a;

        public static int info_apk_file_label = 0x7f10009d;

        public static int info_app_name_label = 0x7f10009e;

        public static int info_build_code_label = 0x7f10009f;

        public static int info_revision_label = 0x7f1000a0;

        public static int info_update_section_title = 0x7f1000a1;

        public static int info_update_url_label = 0x7f1000a2;

        public static int info_version_code_label = 0x7f1000a3;

        public static int info_version_label = 0x7f1000a4;

        public static int kiosk_block_back_button = 0x7f1000a6;

        public static int kiosk_block_back_button_description = 0x7f1000a7;

        public static int kiosk_fullscreen = 0x7f1000a8;

        public static int kiosk_fullscreen_description = 0x7f1000a9;

        public static int kiosk_hide_system_bars = 0x7f1000aa;

        public static int kiosk_hide_system_bars_description = 0x7f1000ab;

        public static int kiosk_hint = 0x7f1000ac;

        public static int kiosk_keep_screen_on = 0x7f1000ad;

        public static int kiosk_keep_screen_on_description = 0x7f1000ae;

        public static int kiosk_protection_active = 0x7f1000af;

        public static int kiosk_protection_count = 0x7f1000b0;

        public static int kiosk_protection_partial = 0x7f1000b1;

        public static int kiosk_require_pin_to_exit = 0x7f1000b2;

        public static int kiosk_require_pin_to_exit_description = 0x7f1000b3;

        public static int kiosk_section_title = 0x7f1000b4;

        public static int local_changelog_title = 0x7f1000b5;

        public static int mute = 0x7f10011a;

        public static int mute_content_description = 0x7f10011b;

        public static int nothing_playing = 0x7f10011c;

        public static int now_playing = 0x7f10011d;

        public static int open_settings = 0x7f10011e;

        public static int play = 0x7f100124;

        public static int player_panel_expand = 0x7f100125;

        public static int player_panel_restore = 0x7f100126;

        public static int player_status_applying_buffer = 0x7f100127;

        public static int player_status_buffering = 0x7f100128;

        public static int player_status_error = 0x7f100129;

        public static int player_status_error_network_unstable = 0x7f10012a;

        public static int player_status_error_player_reconnect_exhausted = 0x7f10012b;

        public static int player_status_error_stream_ended = 0x7f10012c;

        public static int player_status_error_stream_ended_reconnect_exhausted = 0x7f10012d;

        public static int player_status_error_stream_timeout = 0x7f10012e;

        public static int player_status_error_stream_timeout_reconnect_exhausted = 0x7f10012f;

        public static int player_status_loading = 0x7f100130;

        public static int player_status_network_lost = 0x7f100131;

        public static int player_status_network_restored = 0x7f100132;

        public static int player_status_playing = 0x7f100133;

        public static int player_status_prebuffering = 0x7f100134;

        public static int player_status_reconnecting = 0x7f100135;

        public static int player_status_select_station = 0x7f100136;

        public static int player_status_stopped = 0x7f100137;

        public static int primary_favorite_active = 0x7f100138;

        public static int primary_favorite_badge = 0x7f100139;

        public static int primary_favorite_content_description = 0x7f10013a;

        public static int primary_favorite_set = 0x7f10013b;

        public static int primary_favorite_set_content_description = 0x7f10013c;

        public static int reconnect_attempts_description = 0x7f10013d;

        public static int reconnect_attempts_max = 0x7f10013e;

        public static int reconnect_attempts_min = 0x7f10013f;

        public static int reconnect_attempts_title = 0x7f100140;

        public static int reconnect_attempts_value = 0x7f100141;

        public static int remove_favorite = 0x7f100142;

        public static int replace_search_info = 0x7f100143;

        public static int replace_station_search = 0x7f100144;

        public static int search_button = 0x7f100145;

        public static int search_empty = 0x7f100146;

        public static int search_hint = 0x7f100147;

        public static int search_local_only = 0x7f100148;

        public static int search_no_results = 0x7f10014a;

        public static int search_query_required = 0x7f10014b;

        public static int settings_auto_play_description = 0x7f10014f;

        public static int settings_auto_play_summary = 0x7f100150;

        public static int settings_auto_play_title = 0x7f100151;

        public static int settings_load_failed = 0x7f100152;

        public static int settings_pin_confirm = 0x7f100153;

        public static int settings_pin_default_hint = 0x7f100154;

        public static int settings_pin_description = 0x7f100155;

        public static int settings_pin_mismatch = 0x7f100156;

        public static int settings_pin_new = 0x7f100157;

        public static int settings_pin_protection_disabled_action = 0x7f100158;

        public static int settings_pin_protection_disabled_button = 0x7f100159;

        public static int settings_pin_protection_disabled_message = 0x7f10015a;

        public static int settings_pin_protection_enabled_action = 0x7f10015b;

        public static int settings_pin_protection_enabled_button = 0x7f10015c;

        public static int settings_pin_protection_enabled_message = 0x7f10015d;

        public static int settings_pin_protection_loading_button = 0x7f10015e;

        public static int settings_pin_protection_toggle = 0x7f10015f;

        public static int settings_pin_save = 0x7f100160;

        public static int settings_pin_saved = 0x7f100161;

        public static int settings_pin_section_title = 0x7f100162;

        public static int settings_pin_title = 0x7f100163;

        public static int settings_pin_too_short = 0x7f100164;

        public static int show_clock_description = 0x7f100165;

        public static int show_clock_title = 0x7f100166;

        public static int station_list_auto_update = 0x7f100169;

        public static int station_list_hide_broken = 0x7f10016a;

        public static int station_list_interval_daily = 0x7f10016b;

        public static int station_list_interval_label = 0x7f10016c;

        public static int station_list_interval_weekly = 0x7f10016d;

        public static int station_list_last_sync = 0x7f10016e;

        public static int station_list_never_synced = 0x7f10016f;

        public static int station_list_section_title = 0x7f100170;

        public static int station_list_sync_failed = 0x7f100171;

        public static int station_list_sync_now = 0x7f100172;

        public static int station_list_sync_running = 0x7f100173;

        public static int station_list_sync_success = 0x7f100174;

        public static int station_list_wifi_only = 0x7f100175;

        public static int station_logo = 0x7f100176;

        public static int status_disabled = 0x7f100178;

        public static int status_disabled_with_cross = 0x7f100179;

        public static int status_enabled = 0x7f10017a;

        public static int status_enabled_with_check = 0x7f10017b;

        public static int status_unavailable = 0x7f10017c;

        public static int stop = 0x7f10017d;

        public static int stop_confirm_continue = 0x7f10017e;

        public static int stop_confirm_message = 0x7f10017f;

        public static int stop_confirm_stop = 0x7f100180;

        public static int stop_confirm_title = 0x7f100181;

        public static int stream_info_unavailable = 0x7f100182;

        public static int subtitle_wolfersweiler = 0x7f100183;

        public static int support_action_unavailable = 0x7f100184;

        public static int support_developed_by = 0x7f100185;

        public static int support_email_label = 0x7f100186;

        public static int support_email_subject = 0x7f100187;

        public static int support_email_value = 0x7f100188;

        public static int support_name_label = 0x7f100189;

        public static int support_name_value = 0x7f10018a;

        public static int support_not_available = 0x7f10018b;

        public static int support_phone_label = 0x7f10018c;

        public static int support_phone_value = 0x7f10018d;

        public static int support_section_title = 0x7f10018e;

        public static int support_website_label = 0x7f10018f;

        public static int support_website_value = 0x7f100190;

        public static int tab_diagnosis = 0x7f100191;

        public static int tab_display = 0x7f100192;

        public static int tab_favorites = 0x7f100193;

        public static int tab_info_update = 0x7f100194;

        public static int tab_kiosk = 0x7f100195;

        public static int tab_operation = 0x7f100196;

        public static int tab_pin = 0x7f100197;

        public static int tab_search = 0x7f100198;

        public static int tab_sender = 0x7f100199;

        public static int tab_station_list = 0x7f10019a;

        public static int unmute = 0x7f10019b;

        public static int unmute_content_description = 0x7f10019c;

        public static int update_auto_check_summary = 0x7f10019d;

        public static int update_auto_check_title = 0x7f10019e;

        public static int update_available_title = 0x7f10019f;

        public static int update_changes_title = 0x7f1001a0;

        public static int update_check = 0x7f1001a1;

        public static int update_checking = 0x7f1001a2;

        public static int update_current_title = 0x7f1001a3;

        public static int update_direct_source_notice = 0x7f1001a4;

        public static int update_download_action = 0x7f1001a5;

        public static int update_download_failed = 0x7f1001a6;

        public static int update_downloading = 0x7f1001a7;

        public static int update_install = 0x7f1001a8;

        public static int update_install_failed = 0x7f1001a9;

        public static int update_install_permission_needed = 0x7f1001aa;

        public static int update_invalid_manifest = 0x7f1001ab;

        public static int update_later = 0x7f1001ac;

        public static int update_network_error = 0x7f1001ad;

        public static int update_no_appstore_notice = 0x7f1001ae;

        public static int update_no_changes = 0x7f1001af;

        public static int update_show_changelog = 0x7f1001b0;

        public static int volume_down = 0x7f1001b1;

        public static int volume_up = 0x7f1001b2;

        private string() {
        }
    }

    public static final class style {
        public static int KioskStatusDescription = 0x7f110122;

        public static int KioskStatusIcon = 0x7f110123;

        public static int KioskStatusState = 0x7f110124;

        public static int KioskStatusTextColumn = 0x7f110125;

        public static int KioskStatusTile = 0x7f110126;

        public static int KioskStatusTitle = 0x7f110127;

        public static int ThemeOverlay_Tortaro_Dialog = 0x7f1102ed;

        public static int Theme_TortaroRadio = 0x7f11027a;

        public static int Widget_Tortaro_BigButton = 0x7f11046e;

        public static int Widget_Tortaro_DialogButton_Negative = 0x7f11046f;

        public static int Widget_Tortaro_DialogButton_Positive = 0x7f110470;

        public static int Widget_Tortaro_Tile = 0x7f110471;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f130000;

        private xml() {
        }
    }
}
