package com.evvara.armed;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int bounce_animation = 2130771980;
  }

  public static final class attr {
    private attr() {}

    public static final int fullscreenBackgroundColor = 2130969162;

    public static final int fullscreenTextColor = 2130969163;

    public static final int isSecureMode = 2130969246;
  }

  public static final class color {
    private color() {}

    public static final int black = 2131100207;

    public static final int black_overlay = 2131100208;

    public static final int blue = 2131100209;

    public static final int blue_light = 2131100210;

    public static final int blue_purple = 2131100211;

    public static final int colorAccent = 2131100228;

    public static final int colorPrimary = 2131100232;

    public static final int colorPrimaryDark = 2131100233;

    public static final int dark = 2131100279;

    public static final int dark_blue = 2131100280;

    public static final int dark_gray = 2131100281;

    public static final int dark_gray_text = 2131100282;

    public static final int gray = 2131100379;

    public static final int gray_light = 2131100380;

    public static final int gray_shade = 2131100381;

    public static final int green = 2131100382;

    public static final int green_light = 2131100383;

    public static final int green_light1 = 2131100384;

    public static final int label_color = 2131100387;

    public static final int light_blue = 2131100388;

    public static final int light_blue_600 = 2131100389;

    public static final int light_blue_900 = 2131100390;

    public static final int light_blue_A200 = 2131100391;

    public static final int light_blue_A400 = 2131100392;

    public static final int light_gray = 2131100393;

    public static final int light_med_blue = 2131100394;

    public static final int light_red = 2131100395;

    public static final int med_blue = 2131100992;

    public static final int mid_blue = 2131100993;

    public static final int mid_gray = 2131100994;

    public static final int mid_light_gray = 2131100995;

    public static final int new_gray = 2131101051;

    public static final int purple_200 = 2131101065;

    public static final int purple_500 = 2131101066;

    public static final int purple_700 = 2131101067;

    public static final int rating_color = 2131101068;

    public static final int rectangle_68_color = 2131101069;

    public static final int red = 2131101070;

    public static final int red_1 = 2131101071;

    public static final int shade = 2131101082;

    public static final int super_light_gray = 2131101084;

    public static final int switch_style = 2131101085;

    public static final int switch_style_track = 2131101086;

    public static final int teal_200 = 2131101093;

    public static final int teal_700 = 2131101094;

    public static final int transparent = 2131101097;

    public static final int very_light_red = 2131101100;

    public static final int white = 2131101104;

    public static final int yellow = 2131101105;

    public static final int yellow1 = 2131101106;

    public static final int yellow2 = 2131101107;

    public static final int yellow_light = 2131101108;
  }

  public static final class dimen {
    private dimen() {}

    public static final int cornerSize = 2131165285;

    public static final int design_bottom_navigation_active_text_size = 2131165290;

    public static final int visit_doctor_circle = 2131166066;

    public static final int visit_single_doctor_circle = 2131166067;
  }

  public static final class drawable {
    private drawable() {}

    public static final int alert = 2131231053;

    public static final int ant = 2131231058;

    public static final int armed_logo = 2131231059;

    public static final int arrow_down = 2131231060;

    public static final int arrow_left = 2131231061;

    public static final int arrow_left_right = 2131231062;

    public static final int arrow_right = 2131231063;

    public static final int arrow_right_s = 2131231064;

    public static final int arrow_up = 2131231065;

    public static final int article = 2131231066;

    public static final int assistant = 2131231067;

    public static final int attach_person = 2131231068;

    public static final int bottom_navigation_style = 2131231075;

    public static final int bottom_navigation_style_background = 2131231076;

    public static final int calendar = 2131231089;

    public static final int calendar_blue = 2131231090;

    public static final int calendar_chceck_blue = 2131231091;

    public static final int card_background = 2131231092;

    public static final int card_background_white = 2131231093;

    public static final int cart_minus = 2131231094;

    public static final int cart_plus = 2131231095;

    public static final int checkbox_circle = 2131231096;

    public static final int circle_corner = 2131231097;

    public static final int circle_gray = 2131231098;

    public static final int clock = 2131231099;

    public static final int close_line = 2131231100;

    public static final int close_line_blue = 2131231101;

    public static final int cross_circle = 2131231123;

    public static final int curved = 2131231124;

    public static final int date_blue = 2131231125;

    public static final int date_divider = 2131231126;

    public static final int date_med_blue = 2131231127;

    public static final int date_select_lower_shade = 2131231128;

    public static final int date_select_upper_shade = 2131231129;

    public static final int date_white = 2131231130;

    public static final int delete_bin = 2131231131;

    public static final int divider = 2131231137;

    public static final int doctor_visit_icon = 2131231138;

    public static final int doctors = 2131231139;

    public static final int document = 2131231140;

    public static final int done_check = 2131231141;

    public static final int drlex = 2131231142;

    public static final int edit = 2131231143;

    public static final int ellipse = 2131231145;

    public static final int en = 2131231146;

    public static final int eu_flag = 2131231147;

    public static final int face_shade = 2131231228;

    public static final int family = 2131231229;

    public static final int flashlight_red = 2131231232;

    public static final int glob = 2131231235;

    public static final int green_check = 2131231285;

    public static final int history = 2131231287;

    public static final int home_visit_icon = 2131231288;

    public static final int hy = 2131231289;

    public static final int ic_notification = 2131231313;

    public static final int icon_example = 2131231317;

    public static final int idram = 2131231318;

    public static final int info = 2131231329;

    public static final int info_icon = 2131231330;

    public static final int laboratory_visit_icon = 2131231331;

    public static final int labs = 2131231332;

    public static final int light_gray_edit_text = 2131231333;

    public static final int link = 2131231334;

    public static final int lock = 2131231335;

    public static final int login_validation_approve = 2131231336;

    public static final int login_validation_deny = 2131231337;

    public static final int logo = 2131231338;

    public static final int logo_animation = 2131231339;

    public static final int logo_new = 2131231340;

    public static final int logout = 2131231341;

    public static final int map_blue = 2131231353;

    public static final int mastercard_logo = 2131231355;

    public static final int medical_servs = 2131231366;

    public static final int message = 2131231367;

    public static final int more = 2131231368;

    public static final int notifications = 2131231421;

    public static final int payment_done_blue = 2131231423;

    public static final int payment_done_green = 2131231424;

    public static final int phone = 2131231425;

    public static final int phone_blue = 2131231426;

    public static final int plus = 2131231427;

    public static final int plus_circle = 2131231428;

    public static final int processing = 2131231430;

    public static final int rectangle_tail = 2131231433;

    public static final int referral = 2131231435;

    public static final int reporting_of_symptoms = 2131231436;

    public static final int rounded_corner = 2131231437;

    public static final int rounded_corner_dashed = 2131231438;

    public static final int rounded_corner_stroke = 2131231439;

    public static final int ru = 2131231440;

    public static final int save = 2131231441;

    public static final int search = 2131231442;

    public static final int server_busy = 2131231443;

    public static final int settings = 2131231444;

    public static final int shape_light_gray_dashed = 2131231445;

    public static final int shield = 2131231446;

    public static final int shield_user = 2131231447;

    public static final int telcell = 2131231449;

    public static final int telehealth_icon = 2131231450;

    public static final int time_light_gray = 2131231452;

    public static final int title_shade = 2131231453;

    public static final int user = 2131231460;

    public static final int user_icon = 2131231461;

    public static final int video_chat = 2131231462;

    public static final int video_chat_gray = 2131231463;

    public static final int visa_logo = 2131231464;

    public static final int wallet = 2131231465;

    public static final int white_edit_text = 2131231466;
  }

  public static final class id {
    private id() {}

    public static final int action_button = 2131361862;

    public static final int actions = 2131361873;

    public static final int actions_layout = 2131361876;

    public static final int add_card = 2131361879;

    public static final int add_prescription = 2131361880;

    public static final int additional_drug_cont = 2131361881;

    public static final int agree = 2131361885;

    public static final int animation = 2131361902;

    public static final int appointment_layout = 2131361905;

    public static final int appointments_list = 2131361906;

    public static final int armenian = 2131361908;

    public static final int arrow_left_1 = 2131361909;

    public static final int arrow_left_2 = 2131361910;

    public static final int arrow_left_3 = 2131361911;

    public static final int arrow_right = 2131361912;

    public static final int arrow_right_1 = 2131361913;

    public static final int arrow_right_2 = 2131361914;

    public static final int arrow_right_3 = 2131361915;

    public static final int arrows_left = 2131361916;

    public static final int arrows_right = 2131361917;

    public static final int assistant = 2131361919;

    public static final int assistant_arrow = 2131361920;

    public static final int assistant_icon = 2131361921;

    public static final int assistant_info = 2131361922;

    public static final int assistant_label = 2131361923;

    public static final int assistant_new = 2131361924;

    public static final int attach = 2131361926;

    public static final int auth_title = 2131361928;

    public static final int available_dates_list = 2131361938;

    public static final int available_times_list = 2131361939;

    public static final int back = 2131361941;

    public static final int bank_account = 2131361942;

    public static final int bank_account_edit = 2131361943;

    public static final int bank_account_edit_layout = 2131361944;

    public static final int bank_account_layout = 2131361945;

    public static final int bank_account_text_input = 2131361946;

    public static final int bank_account_title = 2131361947;

    public static final int biometric_label = 2131361954;

    public static final int biometric_layout = 2131361955;

    public static final int biometric_switch = 2131361956;

    public static final int birthday = 2131361957;

    public static final int birthday_layout = 2131361958;

    public static final int book = 2131361961;

    public static final int book_new_visit = 2131361962;

    public static final int book_visit_requirement = 2131361963;

    public static final int book_visit_requirement_icon = 2131361964;

    public static final int booking_status = 2131361965;

    public static final int booking_successful = 2131361966;

    public static final int bottom_sheet_layout = 2131361968;

    public static final int buttons = 2131361975;

    public static final int call = 2131361977;

    public static final int camera = 2131361980;

    public static final int cancel = 2131361981;

    public static final int cancel_button = 2131361983;

    public static final int cancel_pin = 2131361984;

    public static final int card_expiry = 2131361986;

    public static final int card_holder = 2131361987;

    public static final int card_holder_name = 2131361988;

    public static final int card_info = 2131361989;

    public static final int card_layout = 2131361990;

    public static final int card_logo = 2131361991;

    public static final int card_number = 2131361992;

    public static final int cards = 2131361993;

    public static final int cards_container = 2131361994;

    public static final int cards_wallets_layout = 2131361995;

    public static final int change_doctor = 2131362006;

    public static final int change_permission_status = 2131362007;

    public static final int change_user_icon = 2131362008;

    public static final int change_user_layout = 2131362009;

    public static final int change_user_title = 2131362010;

    public static final int close = 2131362025;

    public static final int close_web_view = 2131362026;

    public static final int code_edit = 2131362028;

    public static final int code_title = 2131362029;

    public static final int confirm = 2131362045;

    public static final int confirm_date_time = 2131362047;

    public static final int confirm_password = 2131362048;

    public static final int confirm_password_layout = 2131362049;

    public static final int confirm_pin = 2131362050;

    public static final int congrats = 2131362051;

    public static final int contact_icon = 2131362054;

    public static final int contact_layout = 2131362055;

    public static final int continue_button = 2131362060;

    public static final int continue_code_button = 2131362061;

    public static final int country = 2131362067;

    public static final int covers = 2131362068;

    public static final int covers_arrow = 2131362069;

    public static final int covers_label = 2131362070;

    public static final int covers_layout = 2131362071;

    public static final int covers_layout_expand = 2131362072;

    public static final int curr_hint_txt = 2131362075;

    public static final int current_language = 2131362077;

    public static final int current_language_title = 2131362078;

    public static final int data_layout = 2131362084;

    public static final int data_scroll_view = 2131362085;

    public static final int date = 2131362086;

    public static final int date_day_of_month = 2131362087;

    public static final int date_day_of_week = 2131362088;

    public static final int date_layout = 2131362089;

    public static final int date_time_line = 2131362091;

    public static final int date_time_picker = 2131362092;

    public static final int datetime_lower_line = 2131362093;

    public static final int datetime_upper_line = 2131362094;

    public static final int day_count = 2131362095;

    public static final int description = 2131362103;

    public static final int description_layout = 2131362104;

    public static final int diagnosis = 2131362110;

    public static final int doc_icon = 2131362121;

    public static final int doc_pin_description = 2131362122;

    public static final int doc_pin_title = 2131362123;

    public static final int doc_title = 2131362124;

    public static final int doctor_animation = 2131362125;

    public static final int doctor_full_name = 2131362126;

    public static final int doctor_image = 2131362127;

    public static final int doctor_images = 2131362128;

    public static final int doctor_img = 2131362129;

    public static final int doctor_info = 2131362130;

    public static final int doctor_layout = 2131362131;

    public static final int doctor_login_pin_page = 2131362132;

    public static final int doctor_name = 2131362133;

    public static final int doctor_spec = 2131362134;

    public static final int doctor_visit = 2131362135;

    public static final int doctors = 2131362136;

    public static final int doctors_layout = 2131362137;

    public static final int doctors_list = 2131362138;

    public static final int document_icon = 2131362139;

    public static final int documents = 2131362140;

    public static final int documents_arrow = 2131362141;

    public static final int documents_label = 2131362142;

    public static final int documents_layout = 2131362143;

    public static final int documents_layout_expand = 2131362144;

    public static final int done_check = 2131362145;

    public static final int drlex = 2131362154;

    public static final int drlex_arrow = 2131362155;

    public static final int drlex_icon = 2131362156;

    public static final int drlex_info = 2131362157;

    public static final int drlex_label = 2131362158;

    public static final int drug_count = 2131362160;

    public static final int drug_name = 2131362161;

    public static final int drug_take_count = 2131362162;

    public static final int drug_take_time = 2131362163;

    public static final int edit1 = 2131362171;

    public static final int edit2 = 2131362172;

    public static final int edit3 = 2131362173;

    public static final int edit4 = 2131362174;

    public static final int edit5 = 2131362175;

    public static final int edit6 = 2131362176;

    public static final int ehealth_operator_icon = 2131362179;

    public static final int ehealth_operator_layout = 2131362180;

    public static final int ellipse = 2131362182;

    public static final int email = 2131362183;

    public static final int email_layout = 2131362184;

    public static final int emergency_access = 2131362186;

    public static final int emergency_access_label = 2131362187;

    public static final int emergency_access_switch = 2131362188;

    public static final int empty_data = 2131362189;

    public static final int empty_message_text = 2131362190;

    public static final int emr_visit_creation_activity_root = 2131362191;

    public static final int english = 2131362195;

    public static final int face_detecting = 2131362253;

    public static final int face_detecting_layout = 2131362254;

    public static final int face_detecting_title = 2131362255;

    public static final int face_recognition = 2131362256;

    public static final int face_shade = 2131362257;

    public static final int face_shade_contour = 2131362258;

    public static final int face_shade_layout = 2131362259;

    public static final int first_name = 2131362272;

    public static final int first_name_layout = 2131362273;

    public static final int first_name_title = 2131362274;

    public static final int forgot_password = 2131362289;

    public static final int from_app = 2131362308;

    public static final int full_name = 2131362310;

    public static final int full_screen_frame_layout = 2131362311;

    public static final int future_visits = 2131362313;

    public static final int future_visits_label = 2131362314;

    public static final int gender = 2131362315;

    public static final int gender_female = 2131362316;

    public static final int gender_male = 2131362317;

    public static final int go_back = 2131362334;

    public static final int header = 2131362367;

    public static final int header_text = 2131362370;

    public static final int header_text1 = 2131362371;

    public static final int header_text1_1 = 2131362372;

    public static final int header_text2 = 2131362373;

    public static final int header_text2_1 = 2131362374;

    public static final int header_text3 = 2131362375;

    public static final int header_text3_1 = 2131362376;

    public static final int header_text4 = 2131362377;

    public static final int header_text4_1 = 2131362378;

    public static final int header_text5 = 2131362379;

    public static final int health_issue = 2131362381;

    public static final int health_issue_arrow = 2131362382;

    public static final int health_issue_label = 2131362383;

    public static final int health_issue_layout = 2131362384;

    public static final int health_issue_layout_expand = 2131362385;

    public static final int help_us_layout = 2131362386;

    public static final int help_us_scroll_view = 2131362387;

    public static final int hi = 2131362388;

    public static final int hi_title = 2131362389;

    public static final int history = 2131362393;

    public static final int home_visit = 2131362396;

    public static final int hospital_address = 2131362400;

    public static final int hospital_info = 2131362401;

    public static final int hospital_layout = 2131362402;

    public static final int hospital_name = 2131362403;

    public static final int hospital_select_arrow = 2131362404;

    public static final int hospital_select_date_change = 2131362405;

    public static final int hospital_title = 2131362406;

    public static final int hospitals_list = 2131362407;

    public static final int id_card = 2131362412;

    public static final int id_card_title = 2131362413;

    public static final int idram = 2131362414;

    public static final int image = 2131362418;

    public static final int info = 2131362423;

    public static final int info_label = 2131362425;

    public static final int info_title = 2131362426;

    public static final int insurances = 2131362430;

    public static final int insurances_layout = 2131362431;

    public static final int insurances_title = 2131362432;

    public static final int is_after_jan1 = 2131362435;

    public static final int is_inpatients = 2131362436;

    public static final int item_container = 2131362439;

    public static final int item_date = 2131362440;

    public static final int item_icon = 2131362441;

    public static final int item_title = 2131362442;

    public static final int lab_layout = 2131362449;

    public static final int lab_permission = 2131362450;

    public static final int lab_related_person = 2131362451;

    public static final int lab_visit = 2131362452;

    public static final int label = 2131362453;

    public static final int laboratory_visit = 2131362456;

    public static final int labs = 2131362457;

    public static final int labs_list = 2131362458;

    public static final int lang = 2131362459;

    public static final int language_icon = 2131362460;

    public static final int language_layout = 2131362461;

    public static final int language_title = 2131362462;

    public static final int last_name = 2131362463;

    public static final int last_name_layout = 2131362464;

    public static final int last_name_title = 2131362465;

    public static final int line_dashed = 2131362473;

    public static final int link_card = 2131362477;

    public static final int linked_cards_label = 2131362478;

    public static final int list_container = 2131362480;

    public static final int list_item = 2131362481;

    public static final int list_item_bold = 2131362482;

    public static final int list_layout = 2131362483;

    public static final int loading = 2131362485;

    public static final int loading_fragment = 2131362487;

    public static final int login = 2131362488;

    public static final int login_activity_root = 2131362489;

    public static final int login_button = 2131362490;

    public static final int login_frame_layout = 2131362491;

    public static final int login_layout = 2131362492;

    public static final int logo = 2131362493;

    public static final int logout_icon = 2131362494;

    public static final int logout_layout = 2131362495;

    public static final int main_activity_root = 2131362499;

    public static final int main_frame_layout = 2131362500;

    public static final int main_layout = 2131362501;

    public static final int map_icon = 2131362502;

    public static final int medication_brand_reason = 2131362531;

    public static final int message = 2131362532;

    public static final int message_button = 2131362533;

    public static final int message_tail = 2131362534;

    public static final int mi_address = 2131362535;

    public static final int mi_info = 2131362536;

    public static final int mi_info_layout = 2131362537;

    public static final int mi_layout = 2131362538;

    public static final int mi_list = 2131362539;

    public static final int mi_location = 2131362540;

    public static final int mi_name = 2131362541;

    public static final int missing_visit_reported = 2131362544;

    public static final int missing_visit_reported_title = 2131362545;

    public static final int mobile = 2131362546;

    public static final int mobile_access = 2131362547;

    public static final int mobile_access_label = 2131362548;

    public static final int mobile_access_switch = 2131362549;

    public static final int mobile_layout = 2131362550;

    public static final int mobile_number = 2131362551;

    public static final int mobile_number_layout = 2131362552;

    public static final int month = 2131362553;

    public static final int name = 2131362587;

    public static final int name_icon = 2131362588;

    public static final int name_layout = 2131362589;

    public static final int name_title = 2131362591;

    public static final int navigation = 2131362592;

    public static final int navigation_layout = 2131362600;

    public static final int new_doc = 2131362604;

    public static final int new_visits_mode_tab = 2131362605;

    public static final int no_cards = 2131362608;

    public static final int note = 2131362612;

    public static final int notification_body = 2131362614;

    public static final int notification_icon = 2131362615;

    public static final int notification_info = 2131362616;

    public static final int notification_layout = 2131362617;

    public static final int notification_title = 2131362620;

    public static final int notifications = 2131362621;

    public static final int old_reports = 2131362623;

    public static final int old_reports_icon = 2131362624;

    public static final int online_booking = 2131362628;

    public static final int online_booking_label = 2131362629;

    public static final int or_layout = 2131362644;

    public static final int pass_validation = 2131362654;

    public static final int passport = 2131362655;

    public static final int passport_layout = 2131362656;

    public static final int passport_title = 2131362657;

    public static final int password = 2131362658;

    public static final int password_layout = 2131362659;

    public static final int past_visits = 2131362661;

    public static final int past_visits_label = 2131362662;

    public static final int patient_birth_date = 2131362665;

    public static final int patient_card_list_id = 2131362666;

    public static final int patient_first_name = 2131362667;

    public static final int patient_last_name = 2131362668;

    public static final int patient_ssn = 2131362669;

    public static final int patients_visits_list = 2131362670;

    public static final int patronymic_name = 2131362671;

    public static final int patronymic_name_layout = 2131362672;

    public static final int pay_by_card = 2131362673;

    public static final int pay_by_card_no_saving = 2131362674;

    public static final int pay_with_card = 2131362675;

    public static final int payment_status = 2131362676;

    public static final int payment_success = 2131362677;

    public static final int permission_info = 2131362682;

    public static final int permissions_arrow = 2131362683;

    public static final int permissions_icon = 2131362684;

    public static final int permissions_layout = 2131362685;

    public static final int permissions_list = 2131362686;

    public static final int permissions_title = 2131362687;

    public static final int person_info = 2131362688;

    public static final int person_name = 2131362689;

    public static final int personal_info_arrow = 2131362690;

    public static final int personal_info_icon = 2131362691;

    public static final int personal_info_layout = 2131362692;

    public static final int personal_info_title = 2131362693;

    public static final int phone = 2131362694;

    public static final int phone_edit = 2131362695;

    public static final int phone_icon = 2131362696;

    public static final int phone_layout = 2131362697;

    public static final int phone_title = 2131362698;

    public static final int pin_creation_description = 2131362700;

    public static final int pin_creation_error = 2131362701;

    public static final int pin_creation_title = 2131362702;

    public static final int prescription_row_root = 2131362707;

    public static final int previous_button = 2131362709;

    public static final int privacy_arrow = 2131362710;

    public static final int privacy_icon = 2131362711;

    public static final int privacy_layout = 2131362712;

    public static final int privacy_line = 2131362713;

    public static final int privacy_title = 2131362714;

    public static final int processing_layout = 2131362715;

    public static final int processing_message = 2131362716;

    public static final int profile_date_of_birth = 2131362717;

    public static final int profile_image = 2131362718;

    public static final int profile_info = 2131362719;

    public static final int profile_name = 2131362720;

    public static final int qr = 2131362724;

    public static final int qr_date = 2131362725;

    public static final int qr_layout = 2131362726;

    public static final int qr_title = 2131362727;

    public static final int rating = 2131362729;

    public static final int rating_extra = 2131362730;

    public static final int rating_info = 2131362731;

    public static final int recommended_arrow = 2131362734;

    public static final int recommended_expand = 2131362735;

    public static final int recommended_expand_line = 2131362736;

    public static final int recommended_label = 2131362737;

    public static final int referral_coverage = 2131362741;

    public static final int referral_coverage_layout = 2131362742;

    public static final int referral_data = 2131362743;

    public static final int referral_date = 2131362744;

    public static final int referral_date_label = 2131362745;

    public static final int referral_date_layout = 2131362746;

    public static final int referral_number = 2131362747;

    public static final int referral_number_layout = 2131362748;

    public static final int referral_purpose = 2131362749;

    public static final int referral_purpose_layout = 2131362750;

    public static final int referral_service = 2131362751;

    public static final int referral_service_group = 2131362752;

    public static final int referral_service_group_layout = 2131362753;

    public static final int referral_service_layout = 2131362754;

    public static final int referring_hospital = 2131362755;

    public static final int referring_hospital_layout = 2131362756;

    public static final int register_new_visit = 2131362757;

    public static final int register_title = 2131362758;

    public static final int registration = 2131362759;

    public static final int reject = 2131362760;

    public static final int related_persons = 2131362761;

    public static final int related_persons_arrow = 2131362762;

    public static final int related_persons_icon = 2131362763;

    public static final int related_persons_layout = 2131362764;

    public static final int related_persons_title = 2131362765;

    public static final int remove_card = 2131362766;

    public static final int remove_drug = 2131362767;

    public static final int replacement_doctor = 2131362768;

    public static final int replacement_doctor_img = 2131362769;

    public static final int replacement_doctor_name = 2131362770;

    public static final int replacement_doctor_spec = 2131362771;

    public static final int report_visit = 2131362773;

    public static final int reporting_of_symptoms = 2131362774;

    public static final int reporting_of_symptoms_icon = 2131362775;

    public static final int reporting_of_symptoms_label = 2131362776;

    public static final int request_date = 2131362777;

    public static final int request_date_layout = 2131362778;

    public static final int request_info = 2131362779;

    public static final int request_status = 2131362780;

    public static final int request_sub_info = 2131362781;

    public static final int requests_arrow = 2131362782;

    public static final int requests_icon = 2131362783;

    public static final int requests_layout = 2131362784;

    public static final int requests_list = 2131362785;

    public static final int requests_title = 2131362786;

    public static final int response = 2131362787;

    public static final int rowItems = 2131362808;

    public static final int russian = 2131362810;

    public static final int search = 2131362828;

    public static final int search_layout = 2131362837;

    public static final int security_arrow = 2131362842;

    public static final int security_icon = 2131362843;

    public static final int security_layout = 2131362844;

    public static final int security_title = 2131362845;

    public static final int select_card = 2131362852;

    public static final int select_visit_date_layout = 2131362854;

    public static final int send_code = 2131362858;

    public static final int send_request = 2131362859;

    public static final int server_busy_img = 2131362860;

    public static final int server_busy_text = 2131362861;

    public static final int service = 2131362862;

    public static final int service_arrow = 2131362863;

    public static final int service_check = 2131362864;

    public static final int service_item_layout = 2131362865;

    public static final int service_label = 2131362866;

    public static final int service_layout = 2131362867;

    public static final int service_layout_expand = 2131362868;

    public static final int service_name = 2131362869;

    public static final int service_option_constrayn = 2131362870;

    public static final int service_option_label = 2131362871;

    public static final int service_option_layout = 2131362872;

    public static final int service_price = 2131362873;

    public static final int service_title = 2131362874;

    public static final int services = 2131362875;

    public static final int services_list = 2131362876;

    public static final int services_options_view_horizontal = 2131362877;

    public static final int settings = 2131362878;

    public static final int show_bug_report = 2131362885;

    public static final int show_title = 2131362886;

    public static final int single_doctor = 2131362891;

    public static final int social_group = 2131362900;

    public static final int social_group_layout = 2131362901;

    public static final int social_group_title = 2131362902;

    public static final int specs_list = 2131362910;

    public static final int ssn = 2131362925;

    public static final int ssn_layout = 2131362926;

    public static final int ssn_title = 2131362927;

    public static final int start_activity_root = 2131362933;

    public static final int status = 2131362936;

    public static final int step_indicator = 2131362938;

    public static final int swipe_container = 2131362953;

    public static final int swipe_refresh = 2131362954;

    public static final int switch_email = 2131362956;

    public static final int switch_email_label = 2131362957;

    public static final int switch_email_layout = 2131362958;

    public static final int switch_person = 2131362959;

    public static final int switch_reg_mode = 2131362960;

    public static final int switch_reg_mode_label = 2131362961;

    public static final int switch_reg_mode_layout = 2131362962;

    public static final int symptoms_reporting_layout = 2131362963;

    public static final int telcell = 2131362978;

    public static final int telehealth = 2131362979;

    public static final int term_cnd_body = 2131362980;

    public static final int terms_img = 2131362981;

    public static final int text = 2131362982;

    public static final int time = 2131363001;

    public static final int time_icon = 2131363002;

    public static final int time_layout = 2131363003;

    public static final int time_slot = 2131363004;

    public static final int time_title = 2131363005;

    public static final int title = 2131363006;

    public static final int titleTop = 2131363008;

    public static final int title_info = 2131363010;

    public static final int title_label = 2131363011;

    public static final int title_name = 2131363012;

    public static final int title_sub = 2131363013;

    public static final int top_line = 2131363019;

    public static final int top_view = 2131363020;

    public static final int try_again = 2131363030;

    public static final int update_now = 2131363035;

    public static final int update_profile = 2131363036;

    public static final int version_update_activity_root = 2131363042;

    public static final int view_doctor_visits = 2131363048;

    public static final int visit_action_icon = 2131363061;

    public static final int visit_action_info = 2131363062;

    public static final int visit_action_label = 2131363063;

    public static final int visit_actions = 2131363064;

    public static final int visit_add_info_layout = 2131363065;

    public static final int visit_date = 2131363066;

    public static final int visit_description = 2131363067;

    public static final int visit_icon = 2131363068;

    public static final int visit_info = 2131363069;

    public static final int visit_info_layout = 2131363070;

    public static final int visit_label = 2131363071;

    public static final int visit_mode = 2131363072;

    public static final int visit_modes = 2131363073;

    public static final int visit_number = 2131363074;

    public static final int visit_number_layout = 2131363075;

    public static final int visit_room = 2131363076;

    public static final int visit_room_title = 2131363077;

    public static final int visit_start_date = 2131363078;

    public static final int visit_start_label = 2131363079;

    public static final int visit_start_layout = 2131363080;

    public static final int visit_time = 2131363081;

    public static final int visited = 2131363082;

    public static final int visited_label = 2131363083;

    public static final int visits = 2131363084;

    public static final int visits_mode_tab = 2131363085;

    public static final int waiting_helper_call = 2131363086;

    public static final int waiting_helper_call_action = 2131363087;

    public static final int waiting_helper_call_label = 2131363088;

    public static final int wallets = 2131363089;

    public static final int wallets_line = 2131363090;

    public static final int web_view = 2131363091;

    public static final int web_view_layout = 2131363092;

    public static final int web_view_title = 2131363093;

    public static final int web_view_title_layout = 2131363094;

    public static final int wrong_payment = 2131363106;

    public static final int wrong_visit = 2131363107;

    public static final int wrong_visit_type = 2131363108;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_emr_visit_createion = 2131558428;

    public static final int activity_login = 2131558430;

    public static final int activity_main = 2131558431;

    public static final int activity_pin_checker = 2131558432;

    public static final int activity_server_busy = 2131558433;

    public static final int activity_start = 2131558434;

    public static final int activity_version_update = 2131558435;

    public static final int armed_autocomplete_view = 2131558438;

    public static final int book_visit_item = 2131558440;

    public static final int dialog_title = 2131558462;

    public static final int doctor_info = 2131558463;

    public static final int drug_item_custom_row = 2131558464;

    public static final int empty_view = 2131558465;

    public static final int fragment_add_prescription = 2131558480;

    public static final int fragment_appointment_detail = 2131558481;

    public static final int fragment_appointments = 2131558482;

    public static final int fragment_authentication = 2131558483;

    public static final int fragment_book_visit = 2131558484;

    public static final int fragment_cards_wallets = 2131558485;

    public static final int fragment_change_language = 2131558486;

    public static final int fragment_doctor_card = 2131558487;

    public static final int fragment_doctors = 2131558488;

    public static final int fragment_face_recognition = 2131558489;

    public static final int fragment_full_screen_loading = 2131558490;

    public static final int fragment_government_referral = 2131558491;

    public static final int fragment_help_us = 2131558492;

    public static final int fragment_labs = 2131558493;

    public static final int fragment_login = 2131558494;

    public static final int fragment_notifications = 2131558495;

    public static final int fragment_patient_visit_info = 2131558496;

    public static final int fragment_patients_visits = 2131558497;

    public static final int fragment_payment_success = 2131558498;

    public static final int fragment_permissions = 2131558499;

    public static final int fragment_permissions_history = 2131558500;

    public static final int fragment_personal_info = 2131558501;

    public static final int fragment_pin_creation = 2131558502;

    public static final int fragment_register_password = 2131558503;

    public static final int fragment_register_ssn = 2131558504;

    public static final int fragment_registration = 2131558505;

    public static final int fragment_related_persons = 2131558506;

    public static final int fragment_requests = 2131558507;

    public static final int fragment_search_combo_items = 2131558508;

    public static final int fragment_security = 2131558509;

    public static final int fragment_select_visit_date = 2131558510;

    public static final int fragment_send_code = 2131558511;

    public static final int fragment_services = 2131558512;

    public static final int fragment_settings = 2131558513;

    public static final int fragment_symptoms_reporting = 2131558514;

    public static final int fragment_terms_conditions = 2131558515;

    public static final int fragment_view_patient_card = 2131558516;

    public static final int fragment_visit_creation_success = 2131558517;

    public static final int fragment_visit_registration = 2131558518;

    public static final int item_appinment = 2131558541;

    public static final int item_card = 2131558542;

    public static final int item_change_family_doctor = 2131558543;

    public static final int item_custom_row = 2131558544;

    public static final int item_custom_row_selected = 2131558545;

    public static final int item_date = 2131558546;

    public static final int item_doctor = 2131558547;

    public static final int item_family_doctor = 2131558548;

    public static final int item_lab = 2131558549;

    public static final int item_mi = 2131558550;

    public static final int item_notification = 2131558551;

    public static final int item_permission = 2131558552;

    public static final int item_permission_history = 2131558553;

    public static final int item_referral_hospital = 2131558555;

    public static final int item_referral_month = 2131558556;

    public static final int item_related_person = 2131558557;

    public static final int item_request = 2131558558;

    public static final int item_service = 2131558559;

    public static final int item_service_hospital = 2131558560;

    public static final int item_service_option = 2131558561;

    public static final int item_time = 2131558562;

    public static final int layout_code_edit = 2131558564;

    public static final int layout_document = 2131558565;

    public static final int layout_visit_action_button = 2131558566;

    public static final int patient_card_item = 2131558635;

    public static final int prescription_row = 2131558652;

    public static final int referral_request_sent = 2131558656;

    public static final int telcell_layout = 2131558663;
  }

  public static final class menu {
    private menu() {}

    public static final int bottom_navigation_menu = 2131689472;
  }

  public static final class string {
    private string() {}

    public static final int accept = 2131951643;

    public static final int add_card = 2131951644;

    public static final int add_card_alert = 2131951645;

    public static final int agree = 2131951646;

    public static final int agree1 = 2131951647;

    public static final int agree2 = 2131951648;

    public static final int all = 2131951650;

    public static final int amd = 2131951651;

    public static final int amd_short = 2131951652;

    public static final int app_name = 2131951660;

    public static final int app_update = 2131951661;

    public static final int app_update_message = 2131951662;

    public static final int app_version_error = 2131951663;

    public static final int app_version_title = 2131951664;

    public static final int app_version_warning = 2131951665;

    public static final int appointment_feature_message = 2131951667;

    public static final int appointments = 2131951668;

    public static final int approved_status = 2131951669;

    public static final int are_you_sure = 2131951670;

    public static final int armenian = 2131951671;

    public static final int artificial_processes = 2131951672;

    public static final int assistant = 2131951673;

    public static final int assistant_info = 2131951674;

    public static final int assistant_info_popup = 2131951675;

    public static final int attachment_info_body = 2131951676;

    public static final int attachment_info_title = 2131951677;

    public static final int attention = 2131951678;

    public static final int bank_account = 2131951679;

    public static final int be_near_mi = 2131951680;

    public static final int biometric = 2131951681;

    public static final int biometric_info = 2131951682;

    public static final int biometric_login_disabled = 2131951683;

    public static final int biometric_login_disabled_desc = 2131951684;

    public static final int birthday = 2131951685;

    public static final int book = 2131951686;

    public static final int book_cancel = 2131951687;

    public static final int book_cancel_confirmed = 2131951688;

    public static final int book_visit = 2131951689;

    public static final int book_visit_requirement = 2131951690;

    public static final int booking_not_availble_working_hours = 2131951691;

    public static final int booking_successful = 2131951692;

    public static final int call = 2131951699;

    public static final int call_will_start = 2131951707;

    public static final int camera_permission_necessary = 2131951709;

    public static final int camera_permission_necessary_content = 2131951710;

    public static final int cancel = 2131951711;

    public static final int cancel1 = 2131951712;

    public static final int cancel_no = 2131951713;

    public static final int cancel_request = 2131951714;

    public static final int cancel_visit = 2131951715;

    public static final int cancel_visit_alert = 2131951716;

    public static final int cancel_visit_half_money_return = 2131951717;

    public static final int cancel_visit_no_money_return = 2131951718;

    public static final int cancel_yes = 2131951719;

    public static final int cant_cancel_referral = 2131951720;

    public static final int cant_find_idramapp = 2131951721;

    public static final int card_not_attached = 2131951722;

    public static final int change_family_doctor = 2131951753;

    public static final int change_family_doctor_success = 2131951754;

    public static final int change_user = 2131951755;

    public static final int check_in = 2131951759;

    public static final int check_in_confirm = 2131951760;

    public static final int code_sent = 2131951764;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131951770;

    public static final int confirm = 2131951790;

    public static final int confirm_date_and_time = 2131951791;

    public static final int confirm_password = 2131951793;

    public static final int confirmation_date = 2131951794;

    public static final int connection_error = 2131951795;

    public static final int consultation = 2131951796;

    public static final int contact_message = 2131951797;

    public static final int contact_with_us = 2131951798;

    public static final int continue_text = 2131951799;

    public static final int convenient_and_fast = 2131951800;

    public static final int country = 2131951801;

    public static final int cover = 2131951802;

    public static final int covid_19 = 2131951803;

    public static final int credit_company = 2131951804;

    public static final int current_language = 2131951805;

    public static final int day = 2131951806;

    public static final int declined_payment = 2131951807;

    public static final int default_notification_channel_id = 2131951810;

    public static final int default_web_client_id = 2131951812;

    public static final int denied_status = 2131951813;

    public static final int details = 2131951814;

    public static final int dialog_ok = 2131951816;

    public static final int discount_message = 2131951817;

    public static final int discount_title = 2131951818;

    public static final int dismiss = 2131951819;

    public static final int doctor_attachment_message = 2131951820;

    public static final int doctor_or_mi = 2131951821;

    public static final int doctor_visit = 2131951822;

    public static final int doctor_visit_description = 2131951823;

    public static final int doctor_visit_description_prescription = 2131951824;

    public static final int documents = 2131951825;

    public static final int done = 2131951826;

    public static final int download_document = 2131951827;

    public static final int drlex = 2131951828;

    public static final int drlex_import_info = 2131951829;

    public static final int drlex_info = 2131951830;

    public static final int ehealth_operator = 2131951833;

    public static final int email = 2131951834;

    public static final int email_code_sent = 2131951835;

    public static final int emergency_access = 2131951836;

    public static final int emergency_access_message = 2131951837;

    public static final int emergency_access_title = 2131951838;

    public static final int empty_appointments_message = 2131951839;

    public static final int empty_doctors = 2131951840;

    public static final int empty_houres = 2131951841;

    public static final int empty_mi_doctors = 2131951842;

    public static final int emr_cnt = 2131951843;

    public static final int emr_prescritpion_day_prefix = 2131951844;

    public static final int emr_prescritpion_day_suffix = 2131951845;

    public static final int emr_total = 2131951846;

    public static final int english = 2131951847;

    public static final int enter_in_armenian = 2131951848;

    public static final int enter_system = 2131951849;

    public static final int enter_your_mobile1 = 2131951850;

    public static final int evening = 2131951860;

    public static final int expired_status = 2131951915;

    public static final int face_recognition = 2131951919;

    public static final int face_validation_complete = 2131951920;

    public static final int family_doctor = 2131951921;

    public static final int female = 2131951923;

    public static final int few_specialists = 2131951924;

    public static final int firebase_database_url = 2131951932;

    public static final int first_name = 2131951933;

    public static final int foreign_registration = 2131951934;

    public static final int forgot_password = 2131951935;

    public static final int freezed_payment = 2131951936;

    public static final int future_visits = 2131951937;

    public static final int gcm_defaultSenderId = 2131951938;

    public static final int gender = 2131951939;

    public static final int google_api_key = 2131951943;

    public static final int google_app_id = 2131951944;

    public static final int google_crash_reporting_api_key = 2131951945;

    public static final int google_storage_bucket = 2131951946;

    public static final int health_issue = 2131951985;

    public static final int help_us = 2131951986;

    public static final int help_us_body = 2131951987;

    public static final int help_us_description = 2131951988;

    public static final int help_us_title = 2131951989;

    public static final int helper_connect_soon = 2131951990;

    public static final int home_visit = 2131951992;

    public static final int home_visit_description = 2131951993;

    public static final int id_card = 2131951995;

    public static final int ident_dialog_text = 2131951996;

    public static final int ident_msg_blinking = 2131951997;

    public static final int ident_msg_done = 2131951998;

    public static final int ident_msg_face_not_recognised = 2131951999;

    public static final int ident_msg_look_left = 2131952000;

    public static final int ident_msg_look_right = 2131952001;

    public static final int ident_msg_single_face = 2131952002;

    public static final int ident_msg_smile = 2131952003;

    public static final int info_data_expired = 2131952008;

    public static final int info_data_green = 2131952009;

    public static final int info_data_green_negative_test = 2131952010;

    public static final int info_data_green_recovery_test = 2131952011;

    public static final int info_data_offline = 2131952012;

    public static final int info_data_positive = 2131952013;

    public static final int inform = 2131952014;

    public static final int inpatient_title = 2131952015;

    public static final int input_code = 2131952016;

    public static final int insurance = 2131952017;

    public static final int invalid_payment_app = 2131952018;

    public static final int is_after_jan1 = 2131952019;

    public static final int is_inpatients = 2131952020;

    public static final int lab_price_alert_desc1 = 2131952022;

    public static final int lab_price_alert_desc2 = 2131952023;

    public static final int lab_visit_home = 2131952024;

    public static final int lab_visit_out = 2131952025;

    public static final int laboratory_visit = 2131952026;

    public static final int laboratory_visit_description = 2131952027;

    public static final int language = 2131952028;

    public static final int last_name = 2131952029;

    public static final int link_card = 2131952030;

    public static final int link_card_title = 2131952031;

    public static final int linked_cards = 2131952033;

    public static final int loading = 2131952034;

    public static final int location_confirm = 2131952035;

    public static final int location_permission = 2131952036;

    public static final int location_permission_description = 2131952037;

    public static final int logging_into_app = 2131952038;

    public static final int logout = 2131952039;

    public static final int male = 2131952112;

    public static final int mi_contact_message = 2131952140;

    public static final int mobile_access = 2131952141;

    public static final int mobile_access_message = 2131952142;

    public static final int mobile_access_title = 2131952143;

    public static final int mobile_already_registered = 2131952144;

    public static final int more_than_one_face = 2131952145;

    public static final int morning = 2131952146;

    public static final int my_doctors = 2131952209;

    public static final int my_lex_login_data_title = 2131952210;

    public static final int my_reports = 2131952211;

    public static final int negative_test = 2131952213;

    public static final int never_show_again = 2131952214;

    public static final int new_text = 2131952215;

    public static final int new_version_available = 2131952216;

    public static final int no_info = 2131952218;

    public static final int no_notifications = 2131952219;

    public static final int no_online_booking = 2131952220;

    public static final int no_online_booking_working_hour = 2131952221;

    public static final int no_payment_method = 2131952222;

    public static final int no_payment_method_link = 2131952223;

    public static final int no_pdf_viewer = 2131952224;

    public static final int no_permissions = 2131952225;

    public static final int no_permissions_history = 2131952226;

    public static final int no_referral = 2131952227;

    public static final int no_related_persons = 2131952228;

    public static final int no_requests = 2131952229;

    public static final int notification_permission_necessary = 2131952231;

    public static final int notification_permission_necessary_content = 2131952232;

    public static final int notifications = 2131952233;

    public static final int online_booking = 2131952242;

    public static final int or = 2131952243;

    public static final int other_card_exists = 2131952244;

    public static final int other_services = 2131952245;

    public static final int outpatient_title = 2131952246;

    public static final int paid = 2131952247;

    public static final int pass_it_now = 2131952248;

    public static final int passport = 2131952249;

    public static final int password = 2131952250;

    public static final int password_no_letter = 2131952251;

    public static final int password_no_number = 2131952252;

    public static final int password_too_long = 2131952254;

    public static final int password_too_short = 2131952255;

    public static final int past_visits = 2131952256;

    public static final int patient_data_unlock_body = 2131952261;

    public static final int patient_data_unlock_title = 2131952262;

    public static final int patronymic_name = 2131952263;

    public static final int pay = 2131952264;

    public static final int pay_alert = 2131952265;

    public static final int pay_by_card = 2131952266;

    public static final int pay_card_title = 2131952267;

    public static final int pay_online = 2131952268;

    public static final int pay_without_saving_the_card = 2131952269;

    public static final int payable = 2131952270;

    public static final int payment_fail = 2131952271;

    public static final int payment_success = 2131952272;

    public static final int payment_user_canceled = 2131952273;

    public static final int permission_approve_message = 2131952274;

    public static final int permissions = 2131952298;

    public static final int permissions_history = 2131952299;

    public static final int personal_info = 2131952300;

    public static final int phone = 2131952301;

    public static final int phone_number = 2131952302;

    public static final int pin_confirm_error = 2131952303;

    public static final int pin_confirm_error1 = 2131952304;

    public static final int pin_login_title = 2131952305;

    public static final int pin_register_step1_body = 2131952306;

    public static final int pin_register_step1_title = 2131952307;

    public static final int pin_register_step2_body = 2131952308;

    public static final int pin_register_step2_title = 2131952309;

    public static final int please_try_again = 2131952310;

    public static final int please_update = 2131952311;

    public static final int positive_test = 2131952312;

    public static final int prescription_refill_visit = 2131952313;

    public static final int previous_text = 2131952314;

    public static final int privacy_body = 2131952315;

    public static final int privacy_body_link_text1 = 2131952316;

    public static final int privacy_body_link_text2 = 2131952317;

    public static final int privacy_policy = 2131952318;

    public static final int processing = 2131952319;

    public static final int profile_update_done = 2131952320;

    public static final int project_id = 2131952322;

    public static final int rate_doctor = 2131952326;

    public static final int rate_done = 2131952327;

    public static final int recommendation_alert = 2131952328;

    public static final int recommended = 2131952329;

    public static final int recovery = 2131952330;

    public static final int referral_canceled = 2131952331;

    public static final int referral_coverage = 2131952332;

    public static final int referral_data = 2131952333;

    public static final int referral_data_not_found = 2131952334;

    public static final int referral_date = 2131952335;

    public static final int referral_number = 2131952336;

    public static final int referral_purpose = 2131952337;

    public static final int referral_request_sent = 2131952338;

    public static final int referral_service = 2131952339;

    public static final int referral_service_group = 2131952340;

    public static final int referring_hospital = 2131952341;

    public static final int register_error_code_10 = 2131952343;

    public static final int register_error_code_101 = 2131952344;

    public static final int register_error_code_1105 = 2131952345;

    public static final int register_error_code_12 = 2131952346;

    public static final int register_error_code_14 = 2131952347;

    public static final int register_error_code_141 = 2131952348;

    public static final int register_error_code_16 = 2131952349;

    public static final int register_error_code_17 = 2131952350;

    public static final int register_error_code_21 = 2131952351;

    public static final int register_error_code_22 = 2131952352;

    public static final int register_error_code_23 = 2131952353;

    public static final int register_error_code_35 = 2131952354;

    public static final int register_error_code_37 = 2131952355;

    public static final int register_error_code_38 = 2131952356;

    public static final int register_error_code_40 = 2131952357;

    public static final int register_error_code_43 = 2131952358;

    public static final int register_error_code_45874 = 2131952359;

    public static final int register_error_code_46 = 2131952360;

    public static final int register_error_code_48 = 2131952361;

    public static final int register_error_code_501 = 2131952362;

    public static final int register_error_code_502 = 2131952363;

    public static final int register_error_code_503 = 2131952364;

    public static final int register_error_code_504 = 2131952365;

    public static final int register_error_code_505 = 2131952366;

    public static final int register_error_code_520 = 2131952367;

    public static final int register_error_code_522 = 2131952368;

    public static final int register_error_code_526 = 2131952369;

    public static final int register_error_code_53 = 2131952370;

    public static final int register_error_code_530 = 2131952371;

    public static final int register_error_code_531 = 2131952372;

    public static final int register_error_code_534 = 2131952373;

    public static final int register_error_code_7 = 2131952374;

    public static final int register_new_visit = 2131952375;

    public static final int register_pass_hint = 2131952376;

    public static final int register_wraning = 2131952377;

    public static final int registration = 2131952378;

    public static final int registration_date = 2131952379;

    public static final int regular_visit = 2131952380;

    public static final int reject = 2131952381;

    public static final int related_persons = 2131952382;

    public static final int reminder = 2131952383;

    public static final int reminder_one_day = 2131952384;

    public static final int reminder_one_hour = 2131952385;

    public static final int report_visit = 2131952386;

    public static final int report_visit_accepted = 2131952387;

    public static final int report_visit_finished = 2131952388;

    public static final int reporting_of_symptoms = 2131952389;

    public static final int request_confirmed = 2131952390;

    public static final int request_date = 2131952391;

    public static final int requests = 2131952392;

    public static final int requests_list = 2131952393;

    public static final int restart = 2131952394;

    public static final int reviews = 2131952395;

    public static final int room = 2131952397;

    public static final int russian = 2131952398;

    public static final int save_error = 2131952399;

    public static final int save_success = 2131952400;

    public static final int save_text = 2131952401;

    public static final int schedule_a_visit = 2131952405;

    public static final int search = 2131952407;

    public static final int security = 2131952412;

    public static final int select_hospital = 2131952414;

    public static final int select_time_and_date = 2131952415;

    public static final int send_code = 2131952417;

    public static final int send_code_to_email = 2131952418;

    public static final int send_request = 2131952419;

    public static final int server_busy = 2131952420;

    public static final int service = 2131952421;

    public static final int services = 2131952425;

    public static final int services_not_available = 2131952426;

    public static final int show_as_main = 2131952427;

    public static final int sms_send_blocked = 2131952430;

    public static final int social_card = 2131952431;

    public static final int social_card_or_mobile = 2131952432;

    public static final int social_card_short = 2131952433;

    public static final int social_group = 2131952434;

    public static final int something_went_wrong = 2131952435;

    public static final int sorry = 2131952436;

    public static final int specs = 2131952437;

    public static final int ssn_hint = 2131952439;

    public static final int start_video_chat = 2131952440;

    public static final int state_budget = 2131952441;

    public static final int switch_person = 2131952452;

    public static final int tel_cell_payment_send = 2131952456;

    public static final int telehealth = 2131952457;

    public static final int telehealth_description = 2131952458;

    public static final int telemedicine_warning = 2131952459;

    public static final int thank_you = 2131952461;

    public static final int today = 2131952463;

    public static final int try_again = 2131952467;

    public static final int turn_device_gps = 2131952468;

    public static final int update_now = 2131952470;

    public static final int update_profile = 2131952471;

    public static final int user_status_denied = 2131952472;

    public static final int user_status_not_verified = 2131952473;

    public static final int user_status_pending = 2131952474;

    public static final int user_status_verified = 2131952475;

    public static final int vaccination_empty = 2131952478;

    public static final int validation_cant_done = 2131952479;

    public static final int video_call_permission_necessary = 2131952480;

    public static final int video_call_permission_necessary_content = 2131952481;

    public static final int view_medical_history = 2131952482;

    public static final int view_medical_history_title = 2131952483;

    public static final int view_more = 2131952484;

    public static final int visit_first_row_description = 2131952485;

    public static final int visit_first_row_description_body = 2131952486;

    public static final int visit_helper_waiting = 2131952487;

    public static final int visit_problem_solve = 2131952488;

    public static final int visit_problem_solve_after_jan1 = 2131952489;

    public static final int visit_register_message = 2131952490;

    public static final int visit_start = 2131952491;

    public static final int visited = 2131952492;

    public static final int visits_in_generation = 2131952493;

    public static final int waiting_status = 2131952494;

    public static final int we_will_contact_with_you = 2131952495;

    public static final int wrong_confirm_password = 2131952496;

    public static final int wrong_email = 2131952497;

    public static final int wrong_inputs = 2131952498;

    public static final int wrong_login_message = 2131952499;

    public static final int wrong_login_password = 2131952500;

    public static final int wrong_mobile = 2131952501;

    public static final int wrong_password_message = 2131952502;

    public static final int wrong_payment = 2131952503;

    public static final int wrong_referral = 2131952504;

    public static final int wrong_visit = 2131952505;

    public static final int wrong_visit_type = 2131952506;

    public static final int year_short = 2131952507;

    public static final int yes = 2131952508;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 2132017165;

    public static final int BottomNavigationView = 2132017449;

    public static final int ShapeAppearanceOverlay_App_CornerSize10Percent = 2132017628;

    public static final int ShapeAppearanceOverlay_App_CornerSize50Percent = 2132017629;

    public static final int ThemeOverlay_Armed_FullscreenContainer = 2132017907;

    public static final int Theme_AppSplash = 2132017803;

    public static final int Theme_Armed = 2132017804;

    public static final int Widget_AppTheme_ButtonBar_Fullscreen = 2132018087;

    public static final int buttonShape = 2132018398;

    public static final int loading = 2132018399;

    public static final int roundButtonShape = 2132018401;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] CodeEditText = { 2130969246 };

    public static final int CodeEditText_isSecureMode = 0;

    public static final int[] FullscreenAttrs = {
      2130969162,
      2130969163
    };

    public static final int FullscreenAttrs_fullscreenBackgroundColor = 0;

    public static final int FullscreenAttrs_fullscreenTextColor = 1;
  }

  public static final class xml {
    private xml() {}

    public static final int remote_config_defaults = 2132148227;
  }
}
