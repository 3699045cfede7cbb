import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The game canvas, which also listens for its own commands. Nearly all game state, tables and
 * scratch objects are static fields.
 */
class Main extends Canvas implements CommandListener {

	public boolean keyOn = false;

	private static AeroMission3D parent;

	public static final int DISP_W = 240; // 画面サイズ(横)
	public static final int DISP_H = 320; // 画面サイズ(縦).

	/**
	 * Always 1.0, since both sides are 240. The cast keeps the division from being integer
	 * division.
	 */
	public static final double rate = (double) 240 / 240;

	public static boolean fullScreen = true;

	public static boolean isSoftLabel = false;

	public static boolean fPainting = false;

	/**
	 * Modes are consecutive integers starting from MD_LOADING = 0. Inserting one renumbers every
	 * mode after it.
	 */
	public static final int MD_LOADING = 0;
	public static final int MD_TITLE = MD_LOADING + 1;
	public static final int MD_TITLE_IN = MD_TITLE + 1;
	public static final int MD_TITLE_MAIN = MD_TITLE_IN + 1;
	public static final int MD_MENU = MD_TITLE_MAIN + 1;
	public static final int MD_MENU_FIN = MD_MENU + 1;
	public static final int MD_MENU_MAIN = MD_MENU_FIN + 1;
	public static final int MD_MENU_FOUT = MD_MENU_MAIN + 1;

	public static final int MD_HISCORE = MD_MENU_FOUT + 1;
	public static final int MD_HISCORE_MAIN = MD_HISCORE + 1;
	public static final int MD_OPTION = MD_HISCORE_MAIN + 1;
	public static final int MD_OPTION_MAIN = MD_OPTION + 1;
	public static final int MD_HELP = MD_OPTION_MAIN + 1;
	public static final int MD_HELP_MAIN = MD_HELP + 1;

	public static final int MD_SELPLANE = MD_HELP_MAIN + 1;
	public static final int MD_SELPLANE_MAIN = MD_SELPLANE + 1;
	public static final int MD_SELMISSION = MD_SELPLANE_MAIN + 1;
	public static final int MD_SELMISSION_MAIN = MD_SELMISSION + 1;

	public static final int MD_ENDING = MD_SELMISSION_MAIN + 1;
	public static final int MD_ENDING_MAIN = MD_ENDING + 1;
	public static final int MD_VIEW = MD_ENDING_MAIN + 1;
	public static final int MD_VIEW_MAIN = MD_VIEW + 1;

	public static final int MD_FLIGHT = MD_VIEW_MAIN + 1;
	public static final int MD_FLIGHT_MAIN = MD_FLIGHT + 1;
	public static final int MD_END = MD_FLIGHT_MAIN + 1;
	public static final int MD_HTTPERROR = MD_END + 1;
	public static final int MD_ERROR = MD_HTTPERROR + 1;

	public static final int MD_EXIT = MD_ERROR + 1;
	public static final int MD_LANG = MD_EXIT + 1;
	public static final int MD_LANG_MAIN = MD_LANG + 1;

	public static final int AD_GETKEY = 0;
	public static final int AD_SETKEY = AD_GETKEY + 1;
	public static final int AD_GETRESUMEDFLG = AD_SETKEY + 1;
	public static final int AD_SETRESUMEDFLG = AD_GETRESUMEDFLG + 1;

	public static final int IMG_JPAF = 0;
	public static final int IMG_JPAG = IMG_JPAF + 1;
	public static final int IMG_JPDF = IMG_JPAG + 1;
	public static final int IMG_JPDG = IMG_JPDF + 1;
	public static final int IMG_JPR = IMG_JPDG + 1;
	public static final int IMG_JPSF = IMG_JPR + 1;
	public static final int IMG_JPSL0 = IMG_JPSF + 1;
	public static final int IMG_JPSL1 = IMG_JPSL0 + 1;
	public static final int IMG_JPSL2 = IMG_JPSL1 + 1;
	public static final int IMG_JPSL3 = IMG_JPSL2 + 1;
	public static final int IMG_JPSL4 = IMG_JPSL3 + 1;
	public static final int IMG_JPSL5 = IMG_JPSL4 + 1;
	public static final int IMG_JPSL6 = IMG_JPSL5 + 1;
	public static final int IMG_JPSL7 = IMG_JPSL6 + 1;
	public static final int IMG_JPSL8 = IMG_JPSL7 + 1;
	public static final int IMG_JPSL9 = IMG_JPSL8 + 1;
	public static final int IMG_GGTR = IMG_JPSL9 + 1;
	public static final int IMG_GGTS = IMG_GGTR + 1;
	public static final int IMG_GGE = IMG_GGTS + 1;
	public static final int IMG_CNT = IMG_GGE + 1;

	public static final int SND_FB00 = 0;
	public static final int SND_FJ01 = SND_FB00 + 1;
	public static final int SND_FJ02 = SND_FJ01 + 1;
	public static final int SND_FSE04 = SND_FJ02 + 1;
	public static final int SND_FSE03 = SND_FSE04 + 1;
	public static final int SND_FSE02 = SND_FSE03 + 1;
	public static final int SND_FSE01 = SND_FSE02 + 1;
	public static final int SND_FO = SND_FSE01 + 1;
	public static final int SND_CNT = SND_FO + 1;

	public static final int IMG_SP_ST = 0;
	/**
	 * The SP range is inclusive: slots 0..15 give IMG_SP_CNT = 16.
	 */
	public static final int IMG_SP_ED = 0 + 15;
	public static final int IMG_SP_CNT = IMG_SP_ED - IMG_SP_ST + 1;

	/**
	 * The RC range follows directly after SP: slots 16..18, so IMG_RC_CNT = 3.
	 */
	public static final int IMG_RC_ST = IMG_SP_ED + 1;
	public static final int IMG_RC_ED = IMG_RC_ST + 2;
	public static final int IMG_RC_CNT = IMG_RC_ED - IMG_RC_ST + 1;

	public static final int ARM_I_TYPE = 0;
	public static final int ARM_I_ALIVE = ARM_I_TYPE + 1;
	public static final int ARM_I_LOCKON = ARM_I_ALIVE + 1;
	public static final int ARM_I_ATTACKSTR = ARM_I_LOCKON + 1;
	/**
	 * Four ints describe each weapon, at offsets 0..3.
	 */
	public static final int ARM_I_CNT = ARM_I_ATTACKSTR + 1;

	public static final int ARM_VEC_POS = 0;
	public static final int ARM_VEC_DELTA = ARM_VEC_POS + 1;
	/**
	 * Two vectors per weapon: position and delta.
	 */
	public static final int ARM_VEC_CNT = ARM_VEC_DELTA + 1;

	/**
	 * Bit values that can be combined with OR, unlike the sequential PDT_ indexes below.
	 */
	public static final int PDT_FLG_GUN = 0x01;
	public static final int PDT_FLG_MISSILE = 0x02;

	public static final int PDT_PO01 = 0;
	public static final int PDT_JO01 = PDT_PO01 + 1;
	public static final int PDT_CNT = PDT_JO01 + 1;

	public static final int MHEAD_TIME = 0;
	public static final int MHEAD_MAP = MHEAD_TIME + 1;
	public static final int MHEAD_MSGNUM = MHEAD_MAP + 1;
	public static final int MHEAD_OBJNUM = MHEAD_MSGNUM + 1;
	public static final int MHEAD_DATNUM = MHEAD_OBJNUM + 1;
	public static final int MHEAD_MSG0 = MHEAD_DATNUM + 1;
	public static final int MHEAD_ENEMYMAXDISP = MHEAD_MSG0 + 1;
	public static final int MHEAD_EVENTOBJ = MHEAD_ENEMYMAXDISP + 1;
	/**
	 * MHEAD_CNT = 8 sets the size of Mission.iHead.
	 */
	public static final int MHEAD_CNT = MHEAD_EVENTOBJ + 1;

	public static final int OBJ_I_X = 0;
	public static final int OBJ_I_Y = OBJ_I_X + 1;
	public static final int OBJ_I_Z = OBJ_I_Y + 1;
	public static final int OBJ_I_RX = OBJ_I_Z + 1;
	public static final int OBJ_I_RY = OBJ_I_RX + 1;
	public static final int OBJ_I_RZ = OBJ_I_RY + 1;
	public static final int OBJ_I_OBJNUM = OBJ_I_RZ + 1;
	public static final int OBJ_I_COLLI = OBJ_I_OBJNUM + 1;
	public static final int OBJ_I_CNT = OBJ_I_COLLI + 1;

	public static final int MSSN_PM0 = 0;
	public static final int MSSN_PM1 = MSSN_PM0 + 1;
	public static final int MSSN_PM2 = MSSN_PM1 + 1;
	public static final int MSSN_CNT = MSSN_PM2 + 1;

	public static final int MDL_PO01 = 0;
	public static final int MDL_JO01 = MDL_PO01 + 1;
	public static final int MDL_GM1M = MDL_JO01 + 1;
	public static final int MDL_GO00 = MDL_GM1M + 1;
	public static final int MDL_GO01 = MDL_GO00 + 1;
	public static final int MDL_GO02 = MDL_GO01 + 1;
	public static final int MDL_GO03 = MDL_GO02 + 1;
	public static final int MDL_CNT = MDL_GO03 + 1;

	public static final int TEX_PO01 = 0;
	public static final int TEX_JO01 = TEX_PO01 + 1;
	public static final int TEX_GM1M = TEX_JO01 + 1;
	public static final int TEX_GO00 = TEX_GM1M + 1;
	public static final int TEX_GO01 = TEX_GO00 + 1;
	public static final int TEX_GO02 = TEX_GO01 + 1;
	public static final int TEX_GO03 = TEX_GO02 + 1;
	public static final int TEX_GM1B = TEX_GO03 + 1;
	public static final int TEX_GTE = TEX_GM1B + 1;
	public static final int TEX_GTM = TEX_GTE + 1;
	public static final int TEX_GTC = TEX_GTM + 1;
	public static final int TEX_CNT = TEX_GTC + 1;

	//language
	public static final int LANG_ENG = 0;
	public static final int LANG_FRE = LANG_ENG + 1;
	public static final int LANG_SPA = LANG_FRE + 1;
	public static final int LANG_GER = LANG_SPA + 1;
	public static final int LANG_ITA = LANG_GER + 1;

	/**
	 * Each BTN_ value is its own bit, from 1 << 0 to 1 << 21, so any combination fits in one int
	 * and can be tested with &. STAR and ASTERISK are separate bits.
	 */
	private static final int BTN_UP = 1 << 0;

	private static final int BTN_DOWN = 1 << 1;

	private static final int BTN_LEFT = 1 << 2;

	private static final int BTN_RIGHT = 1 << 3;

	private static final int BTN_STAR = 1 << 4;

	private static final int BTN_POUND = 1 << 5;

	private static final int BTN_KEY_0 = 1 << 6;

	private static final int BTN_KEY_1 = 1 << 7;

	private static final int BTN_KEY_2 = 1 << 8;

	private static final int BTN_KEY_3 = 1 << 9;

	private static final int BTN_KEY_4 = 1 << 10;

	private static final int BTN_KEY_5 = 1 << 11;

	private static final int BTN_KEY_6 = 1 << 12;

	private static final int BTN_KEY_7 = 1 << 13;

	private static final int BTN_KEY_8 = 1 << 14;

	private static final int BTN_KEY_9 = 1 << 15;

	private static final int BTN_FIRE = 1 << 16;

	private static final int BTN_ASTERISK = 1 << 17;

	private static final int BTN_SLEFT = 1 << 18;

	private static final int BTN_SRIGHT = 1 << 19;

	private static final int BTN_BACK = 1 << 20;

	private static final int BTN_C = 1 << 21;

	/**
	 * This numbering also starts at 0, so its values overlap the IMG_JPAF set above. These indexes
	 * are not bounded by IMG_CNT.
	 */
	public static final int IMG_PAF = 0;
	public static final int IMG_PAG = IMG_PAF + 1;
	public static final int IMG_PAL0 = IMG_PAG + 1;
	public static final int IMG_PAL1 = IMG_PAL0 + 1;
	public static final int IMG_PAL2 = IMG_PAL1 + 1;
	public static final int IMG_PAL3 = IMG_PAL2 + 1;
	public static final int IMG_PAL4 = IMG_PAL3 + 1;
	public static final int IMG_PAL5 = IMG_PAL4 + 1;
	public static final int IMG_PAL6 = IMG_PAL5 + 1;
	public static final int IMG_PAL7 = IMG_PAL6 + 1;
	public static final int IMG_PAL8 = IMG_PAL7 + 1;
	public static final int IMG_PAL9 = IMG_PAL8 + 1;
	public static final int IMG_PDF = IMG_PAL9 + 1;
	public static final int IMG_PDG = IMG_PDF + 1;
	public static final int IMG_PR = IMG_PDG + 1;
	public static final int IMG_PSF = IMG_PR + 1;
	public static final int IMG_PSL0 = IMG_PSF + 1;
	public static final int IMG_PSL1 = IMG_PSL0 + 1;
	public static final int IMG_PSL2 = IMG_PSL1 + 1;
	public static final int IMG_PSL3 = IMG_PSL2 + 1;
	public static final int IMG_PSL4 = IMG_PSL3 + 1;
	public static final int IMG_PSL5 = IMG_PSL4 + 1;
	public static final int IMG_PSL6 = IMG_PSL5 + 1;
	public static final int IMG_PSL7 = IMG_PSL6 + 1;
	public static final int IMG_PSL8 = IMG_PSL7 + 1;
	public static final int IMG_PSL9 = IMG_PSL8 + 1;

	public static final int DAMAGE_I_TYPE = 0;
	public static final int DAMAGE_I_DISPCNT = DAMAGE_I_TYPE + 1;
	/**
	 * Two ints per damage entry.
	 */
	public static final int DAMAGE_I_CNT = DAMAGE_I_DISPCNT + 1;

	public static final int DAMAGE_VEC_POS = 0;
	public static final int DAMAGE_VEC_CNT = DAMAGE_VEC_POS + 1;

	public static final int ENEMY_VEC_POS = 0;
	public static final int ENEMY_VEC_DELTA = ENEMY_VEC_POS + 1;
	public static final int ENEMY_VEC_CNT = ENEMY_VEC_DELTA + 1;

	public static final int ENEMY_I_X = 0;
	public static final int ENEMY_I_Y = ENEMY_I_X + 1;
	public static final int ENEMY_I_Z = ENEMY_I_Y + 1;
	public static final int ENEMY_I_RX = ENEMY_I_Z + 1;
	public static final int ENEMY_I_RY = ENEMY_I_RX + 1;
	public static final int ENEMY_I_POINT = ENEMY_I_RY + 1;
	public static final int ENEMY_I_TYPE = ENEMY_I_POINT + 1;
	public static final int ENEMY_I_LEVEL = ENEMY_I_TYPE + 1;
	public static final int ENEMY_I_STR = ENEMY_I_LEVEL + 1;
	public static final int ENEMY_I_COLLISION = ENEMY_I_STR + 1;
	public static final int ENEMY_I_OBJNUM = ENEMY_I_COLLISION + 1;
	public static final int ENEMY_I_MESSAGE = ENEMY_I_OBJNUM + 1;
	public static final int ENEMY_I_SPEED = ENEMY_I_MESSAGE + 1;
	public static final int ENEMY_I_MOVEZ = ENEMY_I_SPEED + 1;
	public static final int ENEMY_I_MOVEX = ENEMY_I_MOVEZ + 1;
	// index 15 has no name
	public static final int ENEMY_I_EVENTOBJ = ENEMY_I_MOVEX + 2;
	public static final int ENEMY_I_ATTACKSTR = ENEMY_I_EVENTOBJ + 1;
	public static final int ENEMY_I_MODE = ENEMY_I_ATTACKSTR + 1;
	public static final int ENEMY_I_HP = ENEMY_I_MODE + 1;
	public static final int ENEMY_I_ARMINTER = ENEMY_I_HP + 1;
	public static final int ENEMY_I_ROTX = ENEMY_I_ARMINTER + 1;
	public static final int ENEMY_I_ROTY = ENEMY_I_ROTX + 1;
	public static final int ENEMY_I_ROTZ = ENEMY_I_ROTY + 1;
	public static final int ENEMY_I_FLAG = ENEMY_I_ROTZ + 1;
	public static final int ENEMY_I_LOOPCNT = ENEMY_I_FLAG + 1;
	public static final int ENEMY_I_DMGCNT = ENEMY_I_LOOPCNT + 1;
	public static final int ENEMY_I_FALLCNT = ENEMY_I_DMGCNT + 1;
	/**
	 * The per-enemy int count. It includes the unnamed slot 15.
	 */
	public static final int ENEMY_I_CNT = ENEMY_I_FALLCNT + 1;

	public static final int ENEMY_L_DIST = 0;
	public static final int ENEMY_L_CNT = ENEMY_L_DIST + 1;

	public static final int RESULT_CRASH1 = 0;
	public static final int RESULT_CRASH2 = RESULT_CRASH1 + 1;
	public static final int RESULT_CRASH3 = RESULT_CRASH2 + 1;
	/**
	 * RESULT_ALIVE = 3 comes after the three crash results. RESULT_CRASH1 is 0.
	 */
	public static final int RESULT_ALIVE = RESULT_CRASH3 + 1; // 生存.

	public static final int ARMTYPE_GUN = 0;
	public static final int ARMTYPE_MISSILE = ARMTYPE_GUN + 1;
	public static final int ARMTYPE_EGUN = ARMTYPE_MISSILE + 1;
	public static final int ARMTYPE_EMISSILE = ARMTYPE_EGUN + 1;

	public static final int DAMAGETYPE_HIT = 0;
	public static final int DAMAGETYPE_CRASH = DAMAGETYPE_HIT + 1;
	public static final int DAMAGETYPE_DYING = DAMAGETYPE_CRASH + 1;
	public static final int DAMAGETYPE_CRASH2 = DAMAGETYPE_DYING + 1;

	/**
	 * Fixed-point values carry 12 fraction bits, e.g. 0.5 is stored as 2048.
	 */
	public static final int SFT = 12; //bit shift.
	public static final int ONE = 1 << SFT; //1. 1.0fを4096を基準にした.

	public static final int FRAMERATE = 10;
	public static final int FRAMERATE_3D = 10;
	public static final int FRAMERATE_MENU = 30;
	public static final int FRAMERATE_HELP = 15;
	public static final int ENEMYTYPE_OBJ = 0;
	public static final int ENEMYTYPE_PLANE = ENEMYTYPE_OBJ + 1;
	public static final int ENEMYTYPE_GROUND = ENEMYTYPE_PLANE + 1;

	public static final int ENEMYFLAG_LOCKON = 0x04;

	public static final int ENEMYFLAG_ATTACKAREA = 0x01;
	/**
	 * PASS is 0x01 + 1 = 0x02, a separate bit from ATTACKAREA and from LOCKON (0x04). It stays a
	 * single bit only while ATTACKAREA is 0x01.
	 */
	public static final int ENEMYFLAG_PASS = ENEMYFLAG_ATTACKAREA + 1;

	public static final int ENEMYMD_NOP = 0;
	public static final int ENEMYMD_ACTIVE = ENEMYMD_NOP + 1;
	public static final int ENEMYMD_LOOP = ENEMYMD_ACTIVE + 1;
	public static final int ENEMYMD_LOOP2 = ENEMYMD_LOOP + 1;
	public static final int ENEMYMD_DESTROY = ENEMYMD_LOOP2 + 1;
	public static final int ENEMYMD_VANISH = ENEMYMD_DESTROY + 1;

	public static final int HELP_TOP = 25;
	public static final int HELP_BOTTOM = 150;
	public static final int HELP_SCROLLH = 748;

	//3D用データ.
	public static final int NEAR = 1;
	public static final int FAR = 30000;
	public static final int FOV = 683;
	public static final int DIST = 1300;

	public static final int BGUVBITS = 8;
	/**
	 * BGUVLEN = 256 and BGUVMASK = 255. Masking wraps a value into 0..255 only because the length
	 * is a power of two.
	 */
	public static final int BGUVLEN = (1 << BGUVBITS);
	public static final int BGUVMASK = BGUVLEN - 1;

	public static final int CWNUM = 32;
	public static final int CWBITS = 15;
	/**
	 * CWRANGE = 32768 and CWMASK = 32767. As with BGUVMASK, the mask only wraps correctly while
	 * the range is a power of two.
	 */
	public static final int CWRANGE = 1 << CWBITS;
	public static final int CWMASK = CWRANGE - 1;

	public static final int CWHEIGHT = 9000;

	/**
	 * Option bits are ORed into iOption. A set bit turns the named behaviour on, so iOption = 0
	 * means none of them apply.
	 */
	public static final int OPT_NOSOUND = 1 << 0;
	public static final int OPT_REVERSE = 1 << 1;
	public static final int OPT_NOVIB = 1 << 2;

	private static final int FPS = 10;

	private static final int FRAMERATE2 = 6;

	/**
	 * 20 frames, two seconds at 10 frames per second.
	 */
	private static final int TTLWAIT = FPS * 2;

	private static final int CWHEAD = 3;

	private static final int PRIMCMD_SIZE = 1024 * 4;

	private static final int PLANE_KIND = 1;

	private static final int DAMAGE_MAX = 16;

	private static final int PLAYER_GUN_INTER = 3;
	/**
	 * The multiply runs before the divide so the fraction survives in integer math: 10 * 12 / 10 =
	 * 12 frames. Written as FPS * (12 / 10), it would give 10.
	 */
	private static final int PLAYER_GUN_ALIVE = FPS * 12 / 10;
	/**
	 * 40 frames.
	 */
	private static final int PLAYER_MISSILE_ALIVE = FPS * 4;

	private static final int EGROUND_GUN_ALIVE = FPS * 10 / 10;
	private static final int EGROUND_GUN_INTER = 15;

	/**
	 * FPS * 10 / 10 is 10 frames, the same as EGROUND_GUN_ALIVE.
	 */
	private static final int EPLANE_GUN_ALIVE = FPS * 10 / 10;
	private static final int EPLANE_GUN_INTER = 10;
	/**
	 * 30 frames.
	 */
	private static final int EPLANE_MISSILE_ALIVE = FPS * 3;

	//各武器の速度定数
	private static final int GUN_SPEED = 1800;
	private static final int MISSILE_SPEED = 1500;
	private static final int MISSILE_MOVE = 1050;
	private static final int EPLANE_GUN_SPEED = 1800;
	private static final int EGROUND_GUN_SPEED = 1200;
	private static final int EPLANE_MISSILE_SPEED = 1200;

	private static final int EPLANE_MISSILE_MOVE = 350;

	private static final int ENEMY_ARM_MAX = 8;

	private static final int ENEMYMOVEZ_MUL_LEVEL = 4;

	private static final int ENEMYMOVEX_MUL_LEVEL = 3;

	//誘導範囲
	private static final int LOCKON_DIST = 25000;
	private static final int EGROUND_ROT_Y = 20;

	private static final int ENEMY_ATTACK_DIST = 11000;

	public static final int PLAYER_GUN_MAX = 4;
	public static final int ARM_MAX = 13;

	public static final int MISSION_KIND = 3;
	public static final int STALL_MAX_SPEED = 200;
	public static final int ENEMYATTACK_DOT = -15529580;

	public static final int LOCKON_DOT = 13953925;

	public static final int CLEAR_BORDER = 70;

	/**
	 * The order must follow IMG_JPAF..IMG_GGE, since each IMG_ constant is the index of its file
	 * name here. There are 19 names, equal to IMG_CNT.
	 */
	static final String[] strImgFile = {
			"JPAF", "JPAG", "JPDF", "JPDG", "JPR", "JPSF", "JPSL0", "JPSL1",
			"JPSL2", "JPSL3", "JPSL4", "JPSL5", "JPSL6", "JPSL7", "JPSL8",
			"JPSL9", "GGTR240_02", "GGTS", "GGE240" };

	/**
	 * One entry per MDL_ constant, in the same order. There are 7, equal to MDL_CNT and the size
	 * of Fig.
	 */
	static final String[] strMdlFile = {
			"D5-P_01",
			"fj39a03",
			"NewGround01",
			"A6M3_128_01",
			"F16C128_01",
			"A6M3_128_01",
			"F16C128_01"
	};

	/**
	 * One entry per TEX_ constant, in the same order. There are 11, equal to TEX_CNT and the size
	 * of Tex.
	 */
	static final String[] strTexFile = {
			"D5-P_01",
			"JO01",
			"GM1M",
			"A6M3_128_03",
			"F16C_128_04",
			"A6M3_128_03",
			"F16C_128_02",
			"GM1B",
			"GTE",
			"GTM",
			"GTC",
	};

	/**
	 * Three files, one per MSSN_ index, matching MISSION_KIND.
	 */
	static final String[] strMissionFile = { "PMM0", "PMM1", "PMM2", };

	/**
	 * Two files, one per PDT_ index, matching PDT_CNT.
	 */
	static final String[] strPDTFile = { "PO01", "JO01",
	};

	/**
	 * The index of each name equals its LANG_ constant, 0 to 4.
	 */
	static final String[] strLangFile = { "english", //英語, 0
			"french", //フランス語, 1
			"spanish", //スペイン語, 2
			"german", //ドイツ語, 3
			"italian", //イタリア語, 4
	};

	/**
	 * The order follows SND_FB00..SND_FO, including FSE04 before FSE03. There are 8, equal to
	 * SND_CNT and the size of Ado.
	 */
	static final String[] strSndFile = {
			"FB00", "FJ01", "FJ02", "FSE04", "FSE03", "FSE02", "FSE01", "FO"
	};

	/**
	 * Built when the field is initialised, at the full 240 x 320 of DISP_W and DISP_H.
	 */
	Image offscreen = Image.createImage(DISP_W, DISP_H);

	static int iMode;

	int iOrgX, iOrgY;

	static Font SmallFont;

	static Font LargeFont;

	int iSmallFontWidth;

	int iSmallFontHeight;

	int iLargeFontWidth;

	int iLargeFontHeight;

	static Random Rand;

	static int iWork0;

	static int iWork1;

	static int iWork2;

	static int iWork3;

	static int iWork4;

	static int iWork5;

	static int iWork6;

	static int iWork7;

	//── ArrayWork[] は 3DAPI に使用. ──
	static int[] iArrayWork = new int[PRIMCMD_SIZE];

	static int[] iArrayWorkOld = new int[PRIMCMD_SIZE];

	static int[] iArrayWork2;

	static int iPreKey = 0;

	static int iBtnPre;

	static int iBtnTrg;

	static boolean blResumed = false;

	static int iFrameRate = FRAMERATE_MENU;

	static int iProgressTime;

	static long lLastTime;

	static int iBtnRep;

	static int iBtnRepCnt;

	static Texture[] Tex = new Texture[TEX_CNT];

	static Figure[] Fig = new Figure[MDL_CNT];

	static Image[] Img = new Image[IMG_CNT];

	static Image test;

	static int iOption = 0;

	/**
	 * Only MISSION_KIND - 1 = 2 rows of 3 scores, while MissionData holds MISSION_KIND = 3
	 * entries.
	 */
	static int[][] iHiScore = new int[MISSION_KIND - 1][3];

	static String[][] strHelp;

	static int iLoadCnt = 0;

	private static int keyCode = 0;
	boolean firstFlg = true;

	static String strMsg = null; // 通信メッセージ.

	static Player[] Ado = new Player[SND_CNT];

	static langData ld;

	private static Command cmdExit;
	private static Command cmdBack;
	private static Command cmdRetry;
	private static Command cmdSelect;

	static boolean exitFlg = false;

	FigureLayout layout;

	Effect3D effect;

	static int[] iMssnCur = new int[2];

	static Vector3D vecWork0 = new Vector3D();

	static Vector3D vecWork1 = new Vector3D();

	static Vector3D vecWork2 = new Vector3D();

	static Vector3D vecWork3 = new Vector3D();

	static int iLanguage = LANG_ENG;

	boolean newFile; // ゲームデータが無いか.

	RecordStore rs_game;

	GameData gd;

	String file;

	static int iPrePlane, iPreMode;
	static Plane Pln;
	static Mission Mssn;
	static int iPreMission;

	/**
	 * Sized MISSION_KIND - 1 = 2, the same as PDT_CNT and the number of strPDTFile entries.
	 */
	static Plane[] PlaneData = new Plane[MISSION_KIND - 1];
	static Mission[] MissionData = new Mission[MISSION_KIND];
	static int[] iArm;
	static Vector3D[] vecArm;
	static int[] iDamage;
	static Vector3D[] vecDamage;

	static int iMainCur = 0;

	static int[] iClearFlag = new int[MISSION_KIND - 1];

	static int iPoint;

	static int iResult;

	static int iPlayHP;

	static boolean blPlayDamage;

	static int iCrash3Time;

	static int iEventObjCnt;

	static int iPlayerGunCnt;

	static int iMissileCnt;

	static int iEnemyArmCnt;

	static int iGunInter;

	static int iMissileInter;

	static int iPreLockOn;

	static int iVibrateTime;

	static int iSetArm;

	static int iRemEnemy;

	static int iTime;

	static int iMsgCnt;

	static int iEndCur;

	static int preMode;

	static int progress;

	static boolean errorFlg = false;

	static boolean iFromEndFlag = true;

	static Vector3D _zero = new Vector3D(0, 0, 0);
	/**
	 * Unit vectors in SFT fixed point: 4096 is 1.0, so _look0 points along +Z and _up0 along +Y.
	 */
	static Vector3D _look0 = new Vector3D(0, 0, 1 << SFT);
	static Vector3D _up0 = new Vector3D(0, 1 << SFT, 0);
	static Vector3D _look = new Vector3D();
	static Vector3D _up = new Vector3D();
	static Vector3D _vwPos = new Vector3D();
	static Vector3D _vwRot = new Vector3D();
	static Vector3D _plPos0 = new Vector3D();
	static Vector3D _plRot0 = new Vector3D();
	static Vector3D _plPos = new Vector3D();
	static Vector3D _plPos_ = new Vector3D();
	static Vector3D _plRot = new Vector3D();
	static Vector3D _plMov = new Vector3D();
	static int _plSpeed = 0;
	static int _plThrot = 0;
	static int _plFall = 0;

	static AffineTrans _bgMat = new AffineTrans();
	static AffineTrans _vwMat = new AffineTrans();
	static AffineTrans _plMat = new AffineTrans();
	static AffineTrans _grMat = new AffineTrans();

	static Vector3D _vec = new Vector3D();
	static Vector3D _vec2 = new Vector3D();
	static Vector3D _vec3 = new Vector3D();
	static AffineTrans _mat = new AffineTrans();
	static AffineTrans _mat2 = new AffineTrans();

	static AffineTrans mtxWork0 = new AffineTrans();
	static AffineTrans mtxWork1 = new AffineTrans();
	static AffineTrans mtxWork2 = new AffineTrans();
	static AffineTrans mtxWork3 = new AffineTrans();

	/**
	 * All 16 entries lie in 0..8, the valid indexes of the 9-element _bgv1.
	 */
	static final int[] _idxlist = { 0, 4, 8, 7, 7, 8, 6, 3, 4, 1, 5, 8, 8, 5, 2,
			6 };
	static Vector3D[] _bgv0 = new Vector3D[4];
	static Vector3D[] _bgv1 = new Vector3D[9];

	String ss[];

	Light light;

	/**
	 * Data for one mission: header values indexed by MHEAD_, messages, objects, start pose and
	 * enemy tables.
	 */
	static class Mission {
		String strName;

		int[] iHead = new int[MHEAD_CNT];

		String[] strMsg;

		int[] iObj;

		Vector3D vecInitPos = new Vector3D();

		Vector3D vecInitRot = new Vector3D();

		int iPlayColli;

		Vector3D[] vecEnemy;

		int[] iEnemy;

		long[] lEnemy;

		int iEnemyTotal;

		int iEnemyMaxDisp;
	}

	/**
	 * Data for one plane, with speeds, senses, acceleration, stall and weapon strengths.
	 */
	static class Plane {
		byte bFlag;

		byte bNo;

		String strName;

		/**
		 * Four speed values and three sense values per plane.
		 */
		int[] iSpeed = new int[4];

		int[] iSense = new int[3];

		int iAccel;

		int iStall;

		int iBody;

		byte bGunStr;

		byte bMissStr;
	}

}
