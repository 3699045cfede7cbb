/**
 * Plain holder for 105 display strings, one field per text item, all starting null. It has no
 * logic: the no-argument constructor leaves every field null, and the long constructor fills all
 * of them at once from positional arguments. Fields have package access and no getters, so classes
 * in the same package read them directly and can also reassign them one at a time after
 * construction.
 */
class langData {
/** 共通 ************************************/
		String flight = null;
		/**
		 * Every field is package-private and explicitly initialized to null, the same value Java
		 * would give anyway; a field that is never assigned stays null for any reader.
		 */
		String hi_score = null;
		String option = null;
		String help = null;
		String sel_plane = null;
		String propeller1 = null;
		String propeller2 = null;
		String jet = null;
		String chk_plane1 = null;
		String chk_plane2 = null;
		String end = null;
		String back = null;
		String mission = null;
		String mission1 = null;
		String mission2 = null;
		String sel_mission = null;
		String sound = null;
		String on = null;
		String off = null;
		String normal = null;
		String turn_over1 = null;
		String turn_over2 = null;
		String elevator = null;
		String vib = null;
		String sel_lang = null;
		String english = null;
		String german = null;
		String spanish = null;
		String french = null;
		String italian = null;
		String sim_chainese = null;
		String trad_chainese_HongKong = null;
		String trad_chainese_Taiwan = null;
		String rotate1 = null;
		String rotate2 = null;
		String exit = null;
		String yes = null;
		String no = null;
		String nose = null;
		String turn = null;
		String throttle = null;
		String low_speed = null;
		String mid_speed = null;
		String hi_speed = null;
		String launch_weapon = null;
		String change_weapon = null;
		String ok = null;
		String missiles = null;
		String rule1 = null;
		String rule2 = null;
		String rule3 = null;
		String lader = null;
		String ex_lader = null;
  	String direction = null;
  	String ex_direction = null;
  	String meter = null;
  	String ex_meter = null;
  	String altmeter = null;
  	String ex_altmeter = null;
		String point = null;
		String ex_point = null;
		String damage = null;
		String ex_damage = null;
		String gun = null;
		String msl = null;
		String ex_weapon = null;
		String time = null;
		String ex_time = null;
		String ex_mark = null;
		String msg1 = null;
		String msg2 = null;
		String msg3 = null;
		String msg4 = null;
		String msg5 = null;
		String msg6 = null;
		String msg7 = null;
		String msg8 = null;
		String msg9 = null;
		/**
		 * msg1 through msg10 are ten separate fields rather than an array, so a message is chosen
		 * by field name, not by a numeric index.
		 */
		String msg10= null;
		String mission_clear = null;
		String crash = null;
		String congratulation1 = null;
		String congratulation2 = null;
		String gameRule = null;
		String pushButton = null;
		String defence = null;
		String turn2 = null;
		String attack = null;
		String onboad = null;
		String retry = null;
		String controls = null;
		String lv_beginner = null;
		String lv_normal = null;
		String lv_expert = null;
		String select = null;
		String instrument = null;
		String speed = null;
		String collision = null;
		String miss_failed = null;
		String language = null;
		String weapon = null;
		String missile2 = null;
		String ending1 = null;
		String ending2 = null;
		String error_occured = null;
		
	/**
	 * Leaves all 105 fields null; a caller using this form must assign each field it later reads.
	 */
	public langData() {
		
	}
	
	 /**
	  * Takes one String per field, in the same order as the field declarations. Because every
	  * parameter has the same type, swapping two arguments still compiles and silently puts a
	  * string into the wrong field, so a call must match this order exactly.
	  */
	 public langData(String flight, String hi_score, String option, String help, String sel_plane,
	            String propeller1, String propeller2, String jet, String chk_plane1, String chk_plane2,
	            String end, String back, String mission, String mission1, String mission2, String sel_mission, 
	            String sound, String on, String off, String normal, String turn_over1,
	            String turn_over2, String elevator, String vib, String sel_lang,
	            String english, String german, String spanish, String french,
	            String italian, String sim_chainese, String trad_chainese_HongKong,
	            String trad_chainese_Taiwan, String rotate1, String rotate2, String exit,
	            String yes, String no, String nose, String turn, String throttle,
	            String low_speed, String mid_speed, String hi_speed, String launch_weapon,
	            String change_weapon, String ok, String missiles, String rule1, String rule2, 
	            String rule3, String lader, String ex_lader, String direction, String ex_direction, 
	            String meter, String ex_meter, String altmeter, String ex_altmeter, 
	            String point, String ex_point, String damage, String ex_damage, 
	            String gun, String msl, String ex_weapon, String time, 
	            String ex_time, String ex_mark, String msg1, String msg2, 
	            String msg3, String msg4, String msg5, String msg6, String msg7, String msg8, 
	            String msg9, String msg10, String mission_clear,
	            String crash, String congratulation1, String congratulation2, String gameRule, String pushButton
	            , String defence, String turn2, String attack, String onboad, String retry, String controls, 
	            String lv_beginner, String lv_normal, String lv_expert, 
	            String select, String instrument, String speed, String collision, String miss_failed, 
	            String language, String weapon, String missile2, String ending1, String ending2, String error_occured) {
		 	
	 	// Runs the empty constructor, which adds nothing beyond the null field initializers; every
	 	// field is then overwritten below.
	 	this();
	 	// Each parameter shares its field's name and shadows it, so the this. prefix is what makes
	 	// the assignment reach the field; without it the parameter would be assigned to itself and
	 	// the field would stay null.
	 	this.flight = flight;
	 	this.hi_score = hi_score;
	 	this.option = option;
	 	this.help = help;
	 	this.sel_plane = sel_plane;
	 	this.propeller1 = propeller1;
	 	this.propeller2 = propeller2;
	 	this.jet = jet;
	 	this.chk_plane1 = chk_plane1;
	 	this.chk_plane2 = chk_plane2;
	 	this.end = end;
	 	this.back = back;
	 	this.mission = mission;
	 	this.mission1 = mission1;
	 	this.mission2 = mission2;
	 	this.sel_mission = sel_mission;
	 	this.sound = sound;
	 	this.on = on;
	 	this.off = off;
 		this.normal = normal;
 		this.turn_over1 = turn_over1;
 		this.turn_over2 = turn_over2;
 		this.elevator = elevator;
 		this.vib = vib;
 		this.sel_lang = sel_lang;
 		this.english = english;
 		this.german = german;
 		this.spanish = spanish;
 		this.french = french;
 		this.italian = italian;
 		this.sim_chainese = sim_chainese;
 		this.trad_chainese_HongKong = trad_chainese_HongKong;
 		this.trad_chainese_Taiwan = trad_chainese_Taiwan;
 		this.rotate1 = rotate1;
 		this.rotate2 = rotate2;
 		this.exit = exit;
 		this.yes = yes;
 		this.no = no;
 		this.nose = nose;
 		this.turn = turn;
 		this.throttle = throttle;
 		this.low_speed = low_speed;
 		this.mid_speed = mid_speed;
 		this.hi_speed = hi_speed;
 		this.launch_weapon = launch_weapon;
 		this.change_weapon = change_weapon;
 		this.ok = ok;
 		this.missiles = missiles;
 		this.rule1 = rule1;
 		this.rule2 = rule2;
 		this.rule3 = rule3;
 		this.lader = lader;
 		this.ex_lader = ex_lader;
		this.direction = direction;
		this.ex_direction = ex_direction;
 		this.meter = meter;
 		this.ex_meter = ex_meter;
 		this.altmeter = altmeter;
 		this.ex_altmeter = ex_altmeter;
 		this.point = point;
 		this.ex_point = ex_point;
 		this.damage = damage;
 		this.ex_damage = ex_damage;
 		this.gun = gun;
 		this.msl = msl;
 		this.ex_weapon = ex_weapon;
 		this.time = time;
 		this.ex_time = ex_time;
 		this.ex_mark = ex_mark;
 		this.msg1 = msg1;
 		this.msg2 = msg2;
 		this.msg3 = msg3;
 		this.msg4 = msg4;
 		this.msg5 = msg5;
 		this.msg6 = msg6;
 		this.msg7 = msg7;
 		this.msg8 = msg8;
 		this.msg9 = msg9;
 		this.msg10 = msg10;
 		this.mission_clear = mission_clear;
 		this.crash = crash;
 		this.congratulation1 = congratulation1;
 		this.congratulation2 = congratulation2;
 		this.gameRule = gameRule;
 		this.pushButton = pushButton;
 		this.defence = defence;
 		this.turn2 = turn2;
 		this.attack = attack;
 		this.onboad = onboad;
 		this.retry = retry;
 		this.controls = controls;
 		this.lv_beginner = lv_beginner;
 		this.lv_normal = lv_normal;
 		this.lv_expert = lv_expert;
 		this.select = select;
 		this.instrument = instrument;
 		this.speed = speed;
 		this.collision = collision;
 		this.miss_failed = miss_failed;
 		this.language = language;
 		this.weapon= weapon;
 		this.missile2 = missile2;
 		this.ending1 = ending1;
 		this.ending2 = ending2;
 		// Last of the 105 assignments; a field added to the class must also be added to the
 		// parameter list and assigned here, or this constructor leaves it null.
 		this.error_occured = error_occured;
	 }
		
}
