/*
 * Runs a MIDP flight-combat game on one canvas: run() is a frame loop that waits at least 100 ms
 * per frame, turns queued and held key bits into trigger, held and repeat masks, and advances the
 * screen state kept in the static iMode. paint() then draws that state into the 240 x 320
 * offscreen image and copies it to the canvas. The key callbacks keep held keys in keyCode and
 * queue presses through the synchronized accessData, while commandAction switches modes for
 * commands and for the key equivalents run forwards to it. Mode 0 loads the save record, language
 * strings, images, models, textures, sounds, plane files and mission files. Modes 22 to 24 fly a
 * mission in fixed point, with 4096 standing for 1.0 and angles in 4096ths of a turn, using
 * MatRot*, atan2, homingMissile, collision and the camera and background helpers. Almost all state
 * is static and shared between run and paint, in vectors, matrices and flat int arrays laid out by
 * the *_I_ and *_VEC_ index constants.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

// Game canvas; run() holds the main loop (state update, input, resource loading, saving).
class Main extends Canvas implements CommandListener {

	/**
	 * Set to true by keyPressed; paint draws the help page in mode 13 only while this is true.
	 */
	public boolean keyOn = false;

	/**
	 * Static although the constructor assigns it through this, so every Main shares one MIDlet;
	 * run uses it for doExit and for Display.vibrate.
	 */
	private static AeroMission3D parent;

	public static final int DISP_W = 240; // 画面サイズ(横)
	public static final int DISP_H = 320; // 画面サイズ(縦).

	public static final double rate = (double) 240 / 240;

	/**
	 * Passed to setFullScreenMode by the constructor.
	 */
	public static boolean fullScreen = true;

	public static boolean isSoftLabel = false;

	/**
	 * True for the whole of a paint call; the exit mode spins on repaint until it drops back to
	 * false before it disposes figures and textures that paint may still be rendering.
	 */
	public static boolean fPainting = false;

	/**
	 * run, paint and commandAction compare iMode with plain numbers rather than these names, and
	 * the values count up from 0, so 4 is MD_MENU, 16 MD_SELMISSION, 22 MD_FLIGHT, 23
	 * MD_FLIGHT_MAIN, 24 MD_END, 25 MD_HTTPERROR, 27 MD_EXIT and 29 MD_LANG_MAIN.
	 */
	public static final int MD_LOADING = 0;
	public static final int MD_TITLE = MD_LOADING + 1;
	public static final int MD_TITLE_IN = MD_TITLE + 1;
	public static final int MD_TITLE_MAIN = MD_TITLE_IN + 1;
	public static final int MD_MENU = MD_TITLE_MAIN + 1;
	public static final int MD_MENU_FIN = MD_MENU + 1;
	public static final int MD_MENU_MAIN = MD_MENU_FIN + 1;
	public static final int MD_MENU_FOUT = MD_MENU_MAIN + 1;

	/**
	 * Most screens come as a pair: the setup value (8, 10, 12, 14, 16, 18, 20, 22, 28) is handled
	 * once in the first block of run, which prepares cursors and fonts and then adds one, and the
	 * next value is the screen that reads keys each frame.
	 */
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

	/**
	 * Values of the op argument of accessData; run and keyPressed pass them as the literals 0 to
	 * 3.
	 */
	public static final int AD_GETKEY = 0;
	public static final int AD_SETKEY = AD_GETKEY + 1;
	public static final int AD_GETRESUMEDFLG = AD_SETKEY + 1;
	public static final int AD_SETRESUMEDFLG = AD_GETRESUMEDFLG + 1;

	/**
	 * Positions in Img and strImgFile. Entries 0 to 15 are loaded early in mode 0 and 16 to 18
	 * after the mission files; paint picks a digit image as Img[6 + d] for digit d, so the ten
	 * JPSL entries must stay consecutive.
	 */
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

	/**
	 * Positions in Ado and strSndFile. playSE(3) is called on kills and at a failed mission end, 4
	 * on a non-lethal hit, 5 on a missile launch and 6 on each gun shot.
	 */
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
	public static final int IMG_SP_ED = 0 + 15;
	public static final int IMG_SP_CNT = IMG_SP_ED - IMG_SP_ST + 1;

	public static final int IMG_RC_ST = IMG_SP_ED + 1;
	public static final int IMG_RC_ED = IMG_RC_ST + 2;
	public static final int IMG_RC_CNT = IMG_RC_ED - IMG_RC_ST + 1;

	/**
	 * Layout of one projectile slot in iArm, four ints per slot: type (an ARMTYPE_ value), frames
	 * of life left (0 means the slot is free), the enemy index a player missile homes on or -1,
	 * and the damage an enemy shot does to the player. run writes them with literal offsets i*4 +
	 * 0..3.
	 */
	public static final int ARM_I_TYPE = 0;
	public static final int ARM_I_ALIVE = ARM_I_TYPE + 1;
	public static final int ARM_I_LOCKON = ARM_I_ALIVE + 1;
	public static final int ARM_I_ATTACKSTR = ARM_I_LOCKON + 1;
	public static final int ARM_I_CNT = ARM_I_ATTACKSTR + 1;

	/**
	 * vecArm holds two vectors per slot, position and movement per frame; the hit tests use
	 * position minus movement as the point the shot came from.
	 */
	public static final int ARM_VEC_POS = 0;
	public static final int ARM_VEC_DELTA = ARM_VEC_POS + 1;
	public static final int ARM_VEC_CNT = ARM_VEC_DELTA + 1;

	/**
	 * Bits of Plane.bFlag; run tests them as the literals 1, 2 and 3, where 3 means the plane
	 * carries both weapons and may switch between them.
	 */
	public static final int PDT_FLG_GUN = 0x01;
	public static final int PDT_FLG_MISSILE = 0x02;

	public static final int PDT_PO01 = 0;
	public static final int PDT_JO01 = PDT_PO01 + 1;
	public static final int PDT_CNT = PDT_JO01 + 1;

	/**
	 * Slots of Mission.iHead as filled by decordMission. run reads iHead[0] as mission seconds,
	 * [3] as the object count, [5] as the opening message index (negative for none) and [7] as the
	 * number of flagged enemies whose destruction ends the mission.
	 */
	public static final int MHEAD_TIME = 0;
	public static final int MHEAD_MAP = MHEAD_TIME + 1;
	public static final int MHEAD_MSGNUM = MHEAD_MAP + 1;
	public static final int MHEAD_OBJNUM = MHEAD_MSGNUM + 1;
	public static final int MHEAD_DATNUM = MHEAD_OBJNUM + 1;
	public static final int MHEAD_MSG0 = MHEAD_DATNUM + 1;
	public static final int MHEAD_ENEMYMAXDISP = MHEAD_MSG0 + 1;
	public static final int MHEAD_EVENTOBJ = MHEAD_ENEMYMAXDISP + 1;
	public static final int MHEAD_CNT = MHEAD_EVENTOBJ + 1;

	/**
	 * Eight ints per static object in Mission.iObj: position, rotation, a model number added to 3
	 * to choose the Fig entry, and the collision radius already multiplied by 100.
	 */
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

	/**
	 * Positions in Fig and strMdlFile: Fig[iPrePlane] draws the player's plane, Fig[2] the ground
	 * and Fig[3] to Fig[6] the enemies and objects.
	 */
	public static final int MDL_PO01 = 0;
	public static final int MDL_JO01 = MDL_PO01 + 1;
	public static final int MDL_GM1M = MDL_JO01 + 1;
	public static final int MDL_GO00 = MDL_GM1M + 1;
	public static final int MDL_GO01 = MDL_GO00 + 1;
	public static final int MDL_GO02 = MDL_GO01 + 1;
	public static final int MDL_GO03 = MDL_GO02 + 1;
	public static final int MDL_CNT = MDL_GO03 + 1;

	/**
	 * Positions in Tex and strTexFile. Tex[7] to Tex[10] are not attached to any figure; run puts
	 * Tex[7] into _texs2[0] for the background and init puts Tex[10], Tex[8] and Tex[9] into
	 * _texs2[1], [2] and [3].
	 */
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
	/**
	 * Positions in strLangFile and in the language list drawn in mode 29; iLanguage holds one of
	 * them.
	 */
	public static final int LANG_FRE = LANG_ENG + 1;
	public static final int LANG_SPA = LANG_FRE + 1;
	public static final int LANG_GER = LANG_SPA + 1;
	public static final int LANG_ITA = LANG_GER + 1;

	/**
	 * Bit n here is the bit keyPressed sets for key flag n, so these equal the literal masks in
	 * run: 0x010000 is BTN_FIRE, 0x020000 BTN_ASTERISK, 0x040000 BTN_SLEFT, 0x080000 BTN_SRIGHT
	 * and 0x100000 BTN_BACK.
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

	/**
	 * iDamage holds two ints per effect, its DAMAGETYPE_ value and the frames it still shows; a
	 * slot with 0 frames is free, and vecDamage holds one position per slot.
	 */
	public static final int DAMAGE_I_TYPE = 0;
	public static final int DAMAGE_I_DISPCNT = DAMAGE_I_TYPE + 1;
	public static final int DAMAGE_I_CNT = DAMAGE_I_DISPCNT + 1;

	public static final int DAMAGE_VEC_POS = 0;
	public static final int DAMAGE_VEC_CNT = DAMAGE_VEC_POS + 1;

	/**
	 * vecEnemy holds two vectors per enemy: position, and heading as a unit vector of length 4096
	 * that run rebuilds each frame for flying planes.
	 */
	public static final int ENEMY_VEC_POS = 0;
	public static final int ENEMY_VEC_DELTA = ENEMY_VEC_POS + 1;
	public static final int ENEMY_VEC_CNT = ENEMY_VEC_DELTA + 1;

	/**
	 * 28 ints per enemy (ENEMY_I_CNT). Position, RX, RY, SPEED, POINT, TYPE, LEVEL, STR,
	 * COLLISION, OBJNUM, MESSAGE, EVENTOBJ and ATTACKSTR come from the mission file; MOVEZ, MOVEX
	 * and everything from MODE on are set when a mission starts. A negative ENEMY_I_Y means
	 * ENEMY_I_X is a spawn radius around the player, not a coordinate.
	 */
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
	/**
	 * Holds the file value multiplied by 6, the same scale as the player's _plSpeed * 6 movement
	 * per frame.
	 */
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
	public static final int ENEMY_I_CNT = ENEMY_I_FALLCNT + 1;

	/**
	 * lEnemy holds one long per enemy, the squared distance to the player; if the sum of squares
	 * overflows to a negative value it is replaced by Long.MAX_VALUE.
	 */
	public static final int ENEMY_L_DIST = 0;
	public static final int ENEMY_L_CNT = ENEMY_L_DIST + 1;

	/**
	 * The three crash values also index the message array built at mission end: crash, collision,
	 * failure.
	 */
	public static final int RESULT_CRASH1 = 0;
	public static final int RESULT_CRASH2 = RESULT_CRASH1 + 1;
	public static final int RESULT_CRASH3 = RESULT_CRASH2 + 1;
	public static final int RESULT_ALIVE = RESULT_CRASH3 + 1; // 生存.

	/**
	 * run treats types 1 and 3 as missiles and 0 and 2 as gunfire; 0 and 1 hit enemies, 2 and 3
	 * hit the player.
	 */
	public static final int ARMTYPE_GUN = 0;
	public static final int ARMTYPE_MISSILE = ARMTYPE_GUN + 1;
	public static final int ARMTYPE_EGUN = ARMTYPE_MISSILE + 1;
	public static final int ARMTYPE_EMISSILE = ARMTYPE_EGUN + 1;

	/**
	 * HIT is spawned on a non-lethal player hit, CRASH on a kill, DYING every few frames for an
	 * enemy with 10 HP or less, and CRASH2 every other frame while a shot-down plane falls.
	 */
	public static final int DAMAGETYPE_HIT = 0;
	public static final int DAMAGETYPE_CRASH = DAMAGETYPE_HIT + 1;
	public static final int DAMAGETYPE_DYING = DAMAGETYPE_CRASH + 1;
	public static final int DAMAGETYPE_CRASH2 = DAMAGETYPE_DYING + 1;

	public static final int SFT = 12; //bit shift.
	public static final int ONE = 1 << SFT; //1. 1.0fを4096を基準にした.

	/**
	 * Values stored into iFrameRate: 10 in the title, view and mission modes, 30 in menus and 15
	 * in help.
	 */
	public static final int FRAMERATE = 10;
	public static final int FRAMERATE_3D = 10;
	public static final int FRAMERATE_MENU = 30;
	public static final int FRAMERATE_HELP = 15;
	/**
	 * Planes with nonzero speed steer and fly, ground units circle at a fixed yaw rate, and the
	 * OBJ type never fires.
	 */
	public static final int ENEMYTYPE_OBJ = 0;
	public static final int ENEMYTYPE_PLANE = ENEMYTYPE_OBJ + 1;
	public static final int ENEMYTYPE_GROUND = ENEMYTYPE_PLANE + 1;

	/**
	 * Set on an enemy while it is the player's lock target and its heading points away from the
	 * player; a level 8 enemy gets one 3% chance to start a loop when the bit is first set.
	 */
	public static final int ENEMYFLAG_LOCKON = 0x04;

	/**
	 * ATTACKAREA marks an enemy heading at the player within ENEMY_ATTACK_DIST. PASS, which is
	 * 0x02, is drawn with a 5% chance when the enemy enters that area and stops it slowing to the
	 * player's speed.
	 */
	public static final int ENEMYFLAG_ATTACKAREA = 0x01;
	public static final int ENEMYFLAG_PASS = ENEMYFLAG_ATTACKAREA + 1;

	/**
	 * NOP enemies wait offstage until a kill releases them, ACTIVE to LOOP2 are alive, can be hit
	 * and can be locked on, DESTROY is a shot-down plane falling and VANISH is gone. The order
	 * matters because run and paint test the range ACTIVE..LOOP2.
	 */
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
	/**
	 * paint passes 1, 30000 and 683 to setPerspective as literals; the same 30000 bounds drawing,
	 * as the squared limit 900000000, and the early exit in collision.
	 */
	public static final int FAR = 30000;
	public static final int FOV = 683;
	/**
	 * Distance from camera to plane in SetView and the radius of the menu orbit in run.
	 */
	public static final int DIST = 1300;

	/**
	 * Background texture coordinates wrap at 256; SetBGUV clamps a result of 256 to 255.
	 */
	public static final int BGUVBITS = 8;
	public static final int BGUVLEN = (1 << BGUVBITS);
	public static final int BGUVMASK = BGUVLEN - 1;

	/**
	 * 32 clouds whose coordinates WrapClowd keeps in the signed 15-bit range -16384..16383, so the
	 * cloud field repeats every 32768 units around the camera.
	 */
	public static final int CWNUM = 32;
	public static final int CWBITS = 15;
	public static final int CWRANGE = 1 << CWBITS;
	public static final int CWMASK = CWRANGE - 1;

	/**
	 * In flight paint draws the clouds only while the plane is at or above this altitude.
	 */
	public static final int CWHEIGHT = 9000;

	/**
	 * Bits of iOption. Row n of the option screen toggles bit n, so the rows are sound, pitch
	 * reversal and vibration in that order.
	 */
	public static final int OPT_NOSOUND = 1 << 0;
	public static final int OPT_REVERSE = 1 << 1;
	public static final int OPT_NOVIB = 1 << 2;

	/**
	 * Lifetimes and intervals below are in frames; the loop waits at least 100 ms per frame and
	 * the mission clock drops 100 ms per frame, so 10 frames are taken as one second.
	 */
	private static final int FPS = 10;

	private static final int FRAMERATE2 = 6;

	/**
	 * Equals 20, the frame count mode 1 loads into iWork0 before the title accepts a key.
	 */
	private static final int TTLWAIT = FPS * 2;

	/**
	 * _cwCmds starts with three header ints, so cloud i's coordinates sit at 3 + i*3.
	 */
	private static final int CWHEAD = 3;

	/**
	 * Size of iArrayWork. The most paint writes in one frame is 1 + 106 + 16 * 13 + 13 + 13 * 13 +
	 * 2 = 499 ints.
	 */
	private static final int PRIMCMD_SIZE = 1024 * 4;

	private static final int PLANE_KIND = 1;

	/**
	 * Number of effect slots; when all 16 are busy a new effect is not shown.
	 */
	private static final int DAMAGE_MAX = 16;

	/**
	 * The player's gun fires at most every 3 frames and a shot lives 12 frames; a missile lives 40
	 * frames.
	 */
	private static final int PLAYER_GUN_INTER = 3;
	private static final int PLAYER_GUN_ALIVE = FPS * 12 / 10;
	private static final int PLAYER_MISSILE_ALIVE = FPS * 4;

	/**
	 * Ground guns live 10 frames and fire every 15 frames.
	 */
	private static final int EGROUND_GUN_ALIVE = FPS * 10 / 10;
	private static final int EGROUND_GUN_INTER = 15;

	/**
	 * Enemy plane shots live 10 frames, 30 for missiles.
	 */
	private static final int EPLANE_GUN_ALIVE = FPS * 10 / 10;
	private static final int EPLANE_GUN_INTER = 10;
	private static final int EPLANE_MISSILE_ALIVE = FPS * 3;

	//各武器の速度定数
	private static final int GUN_SPEED = 1800;
	/**
	 * Units per frame; run uses the literals 1800, 1500 and 1200. MISSILE_MOVE and
	 * EPLANE_MISSILE_MOVE are the turn weights run passes as s to homingMissile.
	 */
	private static final int MISSILE_SPEED = 1500;
	private static final int MISSILE_MOVE = 1050;
	private static final int EPLANE_GUN_SPEED = 1800;
	private static final int EGROUND_GUN_SPEED = 1200;
	private static final int EPLANE_MISSILE_SPEED = 1200;

	private static final int EPLANE_MISSILE_MOVE = 350;

	/**
	 * With PLAYER_GUN_MAX = 4 gun shots and one player missile this gives 8 + 4 + 1 = 13 =
	 * ARM_MAX, so the free-slot search finds a slot as long as the counters match the live slots.
	 */
	private static final int ENEMY_ARM_MAX = 8;

	/**
	 * An enemy's roll step per frame is level * 4 and its pitch step level * 3; level 8 gives 32
	 * and 24.
	 */
	private static final int ENEMYMOVEZ_MUL_LEVEL = 4;

	private static final int ENEMYMOVEX_MUL_LEVEL = 3;

	//誘導範囲
	private static final int LOCKON_DIST = 25000;
	/**
	 * Ground enemies add 20 to their yaw each frame, one full circle in about 205 frames.
	 */
	private static final int EGROUND_ROT_Y = 20;

	/**
	 * Compared squared: 11000L * 11000L = 121000000.
	 */
	private static final int ENEMY_ATTACK_DIST = 11000;

	public static final int PLAYER_GUN_MAX = 4;
	public static final int ARM_MAX = 13;

	/**
	 * Three missions per plane; PlaneData and iClearFlag use MISSION_KIND - 1 = 2 as the plane
	 * count.
	 */
	public static final int MISSION_KIND = 3;
	/**
	 * Matches the cap of 200 on the speed of a stalled, falling plane in run.
	 */
	public static final int STALL_MAX_SPEED = 200;
	/**
	 * A dot product of two unit vectors of length 4096 ranges from -16777216 to 16777216. An enemy
	 * counts as heading at the player when the dot of its heading with the direction from the
	 * player to the enemy is below this value.
	 */
	public static final int ENEMYATTACK_DOT = -15529580;

	/**
	 * An enemy can be locked when the dot of the plane's forward vector with the direction to it
	 * exceeds this value; paint uses the same value to decide when the nearest enemy needs an
	 * off-screen arrow.
	 */
	public static final int LOCKON_DOT = 13953925;

	/**
	 * Points needed at mission end to clear the mission and possibly unlock the next one.
	 */
	public static final int CLEAR_BORDER = 70;

	/**
	 * Ordered as the IMG_ constants; each entry is loaded as "/<name>.GIF".
	 */
	static final String[] strImgFile = {
			"JPAF", "JPAG", "JPDF", "JPDG", "JPR", "JPSF", "JPSL0", "JPSL1",
			"JPSL2", "JPSL3", "JPSL4", "JPSL5", "JPSL6", "JPSL7", "JPSL8",
			"JPSL9", "GGTR240_02", "GGTS", "GGE240" };

	/**
	 * One entry per MDL_ constant, in the same order. There are 7, equal to MDL_CNT and the size
	 * of Fig.
	 * Fig[i] receives Tex[i] for i below 7, so these entries pair with the first seven texture
	 * names.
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
	 * Ordered as the TEX_ constants; each entry is loaded as "/<name>.BMP".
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
	 * Each entry is read as "/<name>.BIN" and decoded into MissionData at the same index; the
	 * mission index alone chooses it, whatever the plane.
	 */
	static final String[] strMissionFile = { "PMM0", "PMM1", "PMM2", };

	/**
	 * PlaneData[0] and [1] are read from "/<name>.PDT".
	 */
	static final String[] strPDTFile = { "PO01", "JO01",
	};

	/**
	 * Each entry names a "/<name>.bin" resource of UTF strings; mode 29 wraps its cursor over this
	 * array's length.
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
	 * Only entries 3-6 are loaded, as MIDI players in Ado.
	 */
	static final String[] strSndFile = {
			"FB00", "FJ01", "FJ02", "FSE04", "FSE03", "FSE02", "FSE01", "FO"
	};

	/**
	 * Built when the field is initialised, at the full 240 x 320 of DISP_W and DISP_H.
	 * Fixed 240×320 buffer. Every coordinate in paint assumes this size.
	 */
	Image offscreen = Image.createImage(DISP_W, DISP_H);

	/**
	 * Written by run and commandAction and read by paint, which may also set it to 25 itself when
	 * it meets a mode it cannot draw.
	 */
	static int iMode;	// 動作モード

	/**
	 * Half the difference between the canvas size and 240 x 320, e.g. 0, 0 on a 240 x 320 canvas
	 * and 8, 0 on 256 x 320; paint fills from the negated values.
	 */
	int iOrgX, iOrgY;

	//	文字サイズ
	static Font SmallFont;

	static Font LargeFont;

	/**
	 * Width of "H", used as the width of each character when centring text whose exact width is
	 * not measured.
	 */
	int iSmallFontWidth;

	int iSmallFontHeight;

	int iLargeFontWidth;

	int iLargeFontHeight;

	/**
	 * Seeded with the clock at init; every use takes Math.abs(nextInt() % n), a value from 0 to n
	 * - 1.
	 */
	static Random Rand;

	/**
	 * iWork0 to iWork3 are per-mode scratch: the cursor or countdown of the current screen, or in
	 * mode 21 the animated bar values; each setup mode sets what it needs.
	 */
	static int iWork0;

	static int iWork1;

	static int iWork2;

	static int iWork3;

	/**
	 * In mode 21 iWork4 to iWork7 hold the target bar values for speed, turning, defence and
	 * attack, each scaled to 0..4096.
	 */
	static int iWork4;

	static int iWork5;

	static int iWork6;

	static int iWork7;

	//── ArrayWork[] は 3DAPI に使用. ──
	static int[] iArrayWork = new int[PRIMCMD_SIZE];

	static int[] iArrayWorkOld = new int[PRIMCMD_SIZE];

	/**
	 * Menu item positions as six (x, y) pairs in 12-bit fixed point; paint reads only the y
	 * values, shifted right by 12.
	 */
	static int[] iArrayWork2;

	/**
	 * Keys pressed since run last took them, bit n for key flag n; keyPressed adds bits and run
	 * takes and clears them once per frame, both only through accessData.
	 */
	static int iPreKey = 0;

	/**
	 * Held keys, copied from keyCode each frame; used for continuous actions such as steering and
	 * the gun.
	 */
	static int iBtnPre;

	/**
	 * Keys pressed since the last frame; used for one-shot actions such as menu choices, throttle
	 * and the missile.
	 */
	static int iBtnTrg;

	/**
	 * When set, the next frame uses a fixed time step instead of the measured one.
	 */
	static boolean blResumed = false;

	static int iFrameRate = FRAMERATE_MENU;

	/**
	 * Time the last frame took, in 4096ths of a second; 100 ms gives 409.
	 */
	static int iProgressTime;

	static long lLastTime;

	/**
	 * Key repeat: a fresh press is reported at once, then held keys are reported again after
	 * iBtnRepCnt runs out.
	 */
	static int iBtnRep;

	static int iBtnRepCnt;

	/**
	 * Tex[i] is attached to Fig[i] for the first seven; the rest feed _texs2.
	 */
	static Texture[] Tex = new Texture[TEX_CNT];

	static Figure[] Fig = new Figure[MDL_CNT];

	/**
	 * Filled in mode 0; paint reads entries by literal index.
	 */
	static Image[] Img = new Image[IMG_CNT];

	static Image test;

	static int iOption = 0;			// 2bit目:操縦反転, 3bit目:振動オフ

	/**
	 * Only MISSION_KIND - 1 = 2 rows of 3 scores, while MissionData holds MISSION_KIND = 3
	 * entries.
	 * High scores, indexed by plane then mission.
	 * Indexed [plane][level]: 2 planes × 3 levels.
	 */
	static int[][] iHiScore = new int[MISSION_KIND - 1][3];

	static String[][] strHelp;

	static int iLoadCnt = 0;

	private static int keyCode=0; // 離されたキーを獲得できる
	/**
	 * The first paint clears the whole real screen to black before any offscreen copy.
	 */
	boolean firstFlg = true;

	/**
	 * Message text that paint shows for iMsgCnt frames and then sets back to null; mission end
	 * waits for it to be null before it builds the result text.
	 */
	static String strMsg = null; // 通信メッセージ.

	/**
	 * Only entries 3 to 6 are created; playSE starts them by index.
	 */
	static Player[] Ado = new Player[SND_CNT];

	/**
	 * Localised strings; mode 0 reads them first and mode 29 replaces them, after which the
	 * commands are rebuilt from the new labels.
	 */
	static langData ld;

	// === Command =================================================================
	// Commands
	private static Command cmdExit;		// 終了
	private static Command cmdBack;		//	戻る
	private static Command cmdRetry;	//	リトライ
	private static Command cmdSelect;	//	選択

	/**
	 * Set by the exit mode or the error screen; the next frame of run calls parent.doExit and
	 * returns, and paint disposes g3 when it sees the flag.
	 */
	static boolean exitFlg = false;

	FigureLayout layout = new FigureLayout();

	Effect3D effect = new Effect3D();

	// ミッション選択時情報
	static int[] iMssnCur = new int[2];

	/**
	 * Scratch vectors shared by run, paint and homingMissile; nothing keeps a value in them from
	 * one call to the next.
	 */
	static Vector3D vecWork0 = new Vector3D();

	static Vector3D vecWork1 = new Vector3D();

	static Vector3D vecWork2 = new Vector3D();

	static Vector3D vecWork3 = new Vector3D();

	/**
	 * Also drives language fallback while loading: when a language file is missing mode 0 tries
	 * the next index.
	 */
	static int iLanguage = LANG_ENG; // 言語設定: strLangFile のインデックス

	/**
	 * Set when opening the record store without creating it fails; mode 0 then creates the store
	 * with one default record.
	 */
	boolean newFile = false; // ゲームデータが無いか.

	/**
	 * Open only around a single load or save and null otherwise; save returns false when it is
	 * null.
	 */
	RecordStore rs_game = null;

	/**
	 * Holds the saved values that save writes; each setter call is followed by an open, save and
	 * close.
	 */
	GameData gd = null;

	/**
	 * Name of the record store; record 1 holds the whole save.
	 */
	String file = "gameDB";

	/**
	 * iPrePlane is the chosen plane, 0 or 1, and indexes PlaneData, Fig, iHiScore and iClearFlag;
	 * iPreMode is set equal to it and selects enemy models, enemy speed and enemy weapons.
	 */
	static int iPrePlane, iPreMode;
	/**
	 * The plane and mission currently played; paint's flight branch reads both, so they must be
	 * set by mode 22 first.
	 */
	static Plane Pln;
	static Mission Mssn;
	/**
	 * Index of the chosen mission in MissionData and in iHiScore's second dimension.
	 */
	static int iPreMission;

	static Plane[] PlaneData = new Plane[MISSION_KIND - 1];
	static Mission[] MissionData = new Mission[MISSION_KIND];
	/**
	 * Allocated at init: 13 arm slots of 4 ints with 26 vectors, and 16 effect slots of 2 ints
	 * with 16 vectors.
	 */
	static int[] iArm;
	static Vector3D[] vecArm;
	static int[] iDamage;
	static Vector3D[] vecDamage;

	/**
	 * Main menu cursor, kept across visits to the menu.
	 */
	static int iMainCur = 0;

	/**
	 * Indexed by iPrePlane. commandAction compares it with the chosen mission number, so it counts
	 * the missions that can be picked for each plane.
	 * Per plane, the number of missions cleared; 3 means all.
	 */
	static int[] iClearFlag = new int[MISSION_KIND - 1];

	/**
	 * Score of the current mission; reset to 0 at start and at a crash, and clamped at 0 before
	 * the result.
	 */
	static int iPoint;

	static int iResult;

	/**
	 * Starts at Pln.iBody and drops by each enemy shot's damage; 0 or less starts the crash
	 * sequence.
	 */
	static int iPlayHP;

	/**
	 * Makes paint fill the screen white for one frame after the player is hit.
	 */
	static boolean blPlayDamage;

	/**
	 * Frames of crash flashing after the player's HP runs out; mission end waits until it reaches
	 * 0.
	 */
	static int iCrash3Time;

	static int iEventObjCnt;

	/**
	 * Live shot counts per owner; run checks them against 4, 1 and 8 before firing and decrements
	 * them when a shot expires or hits.
	 */
	static int iPlayerGunCnt;

	static int iMissileCnt;

	static int iEnemyArmCnt;

	/**
	 * Frames until the gun or missile may fire again; they count down each frame in mode 23.
	 */
	static int iGunInter;

	static int iMissileInter;

	/**
	 * Index of the enemy locked this frame, or -1; recomputed every frame in mode 23 and stored
	 * into each missile when it is launched.
	 */
	static int iPreLockOn;

	/**
	 * Vibration length in units of 300 ms.
	 */
	static int iVibrateTime;

	/**
	 * 0 when the gun is selected, 1 for the missile.
	 */
	static int iSetArm;

	/**
	 * Enemies still to destroy; reaching 0 ends the mission at the next check.
	 */
	static int iRemEnemy;

	/**
	 * Milliseconds left in the mission; it drops by 100 per frame and is set to 0 on a crash.
	 */
	static int iTime;

	static int iMsgCnt;

	static int iEndCur;

	static int preMode;

	/**
	 * Width in pixels of the loading bar fill, 0 to 100.
	 */
	static int progress;

	static boolean errorFlg = false;

	/**
	 * Set when a mission ends; the menu and mission select setup modes call InitScene once and
	 * clear it.
	 */
	static boolean iFromEndFlag = true;

	/**
	 * Fixed vectors for lookAt: origin, forward and up, each of length 4096.
	 */
	static Vector3D _zero = new Vector3D(0, 0, 0);
	static Vector3D _look0 = new Vector3D(0, 0, 1 << SFT);
	static Vector3D _up0 = new Vector3D(0, 1 << SFT, 0);
	static Vector3D _look = new Vector3D();
	static Vector3D _up = new Vector3D();
	/**
	 * Camera position and rotation; menu modes change the rotation to orbit the plane.
	 */
	static Vector3D _vwPos = new Vector3D();
	static Vector3D _vwRot = new Vector3D();
	static Vector3D _plPos0 = new Vector3D();
	static Vector3D _plRot0 = new Vector3D();
	/**
	 * Plane position and rotation in world units.
	 */
	static Vector3D _plPos = new Vector3D();
	/**
	 * Position before this frame's move; the building test checks the segment from here to _plPos.
	 */
	static Vector3D _plPos_ = new Vector3D();
	static Vector3D _plRot = new Vector3D();
	/**
	 * This frame's movement; CalcClowd subtracts it from the clouds and new gun shots add it to
	 * their own speed.
	 */
	static Vector3D _plMov = new Vector3D();
	/**
	 * _plThrot is 0 to 3 and picks Pln.iSpeed; _plFall is positive while a stalled plane falls.
	 */
	static int _plSpeed = 0;
	static int _plThrot = 0;
	static int _plFall = 0;

	/**
	 * _bgMat is set once at init; _vwMat and _plMat are rebuilt each frame by SetViewMat and
	 * SetPlaneMat.
	 */
	static AffineTrans _bgMat = new AffineTrans();
	static AffineTrans _vwMat = new AffineTrans();
	static AffineTrans _plMat = new AffineTrans();
	static AffineTrans _grMat = new AffineTrans();

	/**
	 * collision also overwrites _vec and _vec2, so run fills _vec with steering input only after
	 * the hit tests.
	 */
	static Vector3D _vec = new Vector3D();
	static Vector3D _vec2 = new Vector3D();
	static Vector3D _vec3 = new Vector3D();
	/**
	 * _mat is the scratch rotation of MatRotX, MatRotY and MatRotZ, so callers must not pass it as
	 * the target matrix.
	 */
	static AffineTrans _mat = new AffineTrans();
	static AffineTrans _mat2 = new AffineTrans();

	static AffineTrans mtxWork0 = new AffineTrans();
	static AffineTrans mtxWork1 = new AffineTrans();
	static AffineTrans mtxWork2 = new AffineTrans();
	static AffineTrans mtxWork3 = new AffineTrans();

	/**
	 * Four quads of four vertices each, indexing _bgv1: 0 to 3 are the corners, 4 to 7 the edge
	 * split points and 8 the centre split point.
	 */
	static final int[] _idxlist = { 0, 4, 8, 7, 7, 8, 6, 3, 4, 1, 5, 8, 8, 5, 2,
			6 };
	/**
	 * _bgv0 holds the corners at +-224; _bgv1 holds the rotated corners in 0 to 3 and the five
	 * split points CalcBG computes in 4 to 8.
	 */
	static Vector3D[] _bgv0 = new Vector3D[4];
	static Vector3D[] _bgv1 = new Vector3D[9];

	/**
	 * Six main menu labels, in the order mode 7 dispatches on iMainCur.
	 */
	String[] ss = new String[6];

  	Light light = new Light();

	/**
	 * CalcBG writes the vertex x and y at 3 + i*3 and SetBGUV the texture coordinates from index
	 * 51; paint draws from the separate _bgCmdsVertex and _bgCmdsTexture copies.
	 */
	static int[] _bgCmds={-33554431, -2046820352, 67383296, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Integer.MIN_VALUE};

	/**
	 * 0x6c is 108 ints.
	 * 108 ints, of which the 106 between the first and the last are copied into the command list.
	 */
	static int[] _cwCmds =new int[0x6c];



  static int[] _cwCmds0={0xfe000001, 0x86000001, 0x05201040};
  static int[] _cwCmds1={0x00000960, 0x00000960, 0x00000000, 0x00000000,
0x00000000, 0x0000003f, 0x0000003f, 0x00000000, 0x80000000
};



	   /**
	    * paint writes a position relative to the camera into entries 2 to 4 before copying the
	    * array into iArrayWork.
	    */
	   static int[] iMissileCmd={
	      0x86000003,0x05011040,0x00000000,0x00000000,
	      0x00000000,0x00000258,0x00000258,0x00000000,
	      0x00000000,0x00000000,0x0000003f,0x0000003f,
	      0x00000000
	   };

	   /**
	    * paint writes a shot's start point into entries 1 to 3 and its end point into entries 4 to
	    * 6.
	    */
	   static int[] iGunCmd={
	      0x02010400,0x00000000,0x00000000,0x00000000,
	      0x00000000,0x00000000,0x00000000,0x00ffff00
	   };

	   /**
	    * paint rewrites entries 1 to 6, 8 and 10 for each effect according to its type.
	    */
	   static int[] iDamageCmd={
	      0x86000002,0x05011040,0x00000000,0x00000000,
	      0x00000000,0x00000bb8,0x00000bb8,0x00000000,
	      0x00000000,0x00000000,0x0000003f,0x0000003f,
	      0x00000000
	   };

	   /**
	    * paint writes a point 300 units ahead of the camera into entries 2 to 4.
	    */
	   static int[] iPlayerDownCmd={
	      0x86000002,0x05011040,0x00000000,0x00000000,
	      0x00000000,0x000000f0,0x000000f0,0x00000000,
	      0x00000040,0x00000000,0x0000007f,0x0000003f,
	      0x00000003
	   };

	  /**
	   * Three ints per vertex for the 16 background vertices; CalcBG writes x and y and z stays 0.
	   */
	  static int[] _bgCmdsVertex={0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  static int[] _bgCmdsNormal={0x00000000, 0x00000000, 0x00000000, 0x00000000,
0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000
};
  /**
   * Eight ints per background quad, written by SetBGUV.
   */
  static int[] _bgCmdsTexture={0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0};
  static  int[] _bgCmdsColor=new int[0];

  /**
   * Copy of the 32 cloud positions from _cwCmds, refreshed by CalcClowd.
   */
  static int[] _cwCmdsVertex={0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  static int[] _cwCmdsNormal = new int[0];

  /**
   * Eight ints per cloud; CalcClowd overwrites entry 2 of each group with -_vwRot.z.
   */
  static int[] _cwCmdsTexture={2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0,
            63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0,
            2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400,
            0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63,
            63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400,
            2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0,
            0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63,
            0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400,
            2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0,
            0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0, 2400, 2400, 0, 0, 0, 63, 63, 0};

  static int[] _cwCmdsColor=new int[0];


/**
 * The vertex arrays of the single-sprite draws carry the same coordinates paint writes into the
 * matching command arrays.
 */
static int[] iMissileCmdVertex={0x00000000,0x00000000,0x00000000};
static int[] iMissileCmdNormal=new int[0];
static int[] iMissileCmdTexture={0x00000258,0x00000258,0x00000000,0x00000000,
                                 0x00000000,0x0000003f,0x0000003f,0x00000000};

static int[] iMissileCmdColor=new int[0];

static int[] iGunCmdVertex={0x00000000,0x00000000,0x00000000,0x00000000,
                            0x00000000,0x00000000};
static int[] iGunCmdNormal=new int[0];
static int[] iGunCmdTexture=new int[0];
static int[] iGunCmdColor={0x00ffff00};

/**
 * Command word for the effect draw; paint picks one of two values from the effect type.
 */
static int iDamageCmdCommand=0x05001040;
static int[] iDamageCmdVertex={0x00000000,0x00000000,0x00000000};
static int[] iDamageCmdNormal=new int[0];
static int[] iDamageCmdTexture={0x00000bb8,0x00000bb8,0x00000000,0x00000000,
                                0x00000000,0x0000003f,0x0000003f,0x00000000};

static int[] iDamageCmdColor=new int[0];

static int[] iPlayerDownCmdVertex={0x00000000,0x00000000,0x00000000};
static int[] iPlayerDownCmdNormal=new int[0];
static int[] iPlayerDownCmdTexture={0x000000f0,0x000000f0,0x00000000,0x00000040,
                                0x00000000,0x0000007f,0x0000003f,0x00000000};

static int[] iPlayerDownCmdColor=new int[0];


  /**
   * Textures for renderPrimitives: [0] background, [1] clouds, [2] effects and the crash flash,
   * [3] shots.
   */
  static Texture[] _texs2=new Texture[4];

  /**
   * atan2 looks up [y][x] with both in 0..31; a quarter turn is 1024, so [1][0] = 1024, [k][k] =
   * 512 and [3][4] = 419.
   */
  public static int[][] atan_data = {{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0},
            {1024, 512, 302, 210, 160, 129, 108, 93, 81, 72, 65, 59, 54, 50, 46, 43, 41, 38, 36, 34, 33, 31, 30, 28, 27,
            26, 25, 24, 23, 22, 22, 21},
            {1024, 722, 512, 383, 302, 248, 210, 181, 160, 143, 129, 117, 108, 100, 93, 86, 81, 76, 72, 68, 65, 62, 59,
            57, 54, 52, 50, 48, 46, 45, 43, 42},
            {1024, 814, 641, 512, 419, 352, 302, 264, 234, 210, 190, 174, 160, 148, 138, 129, 121, 114, 108, 102, 97,
            93, 88, 85, 81, 78, 75, 72, 70, 67, 65, 63},
            {1024, 864, 722, 605, 512, 440, 383, 338, 302, 273, 248, 227, 210, 195, 181, 170, 160, 151, 143, 135, 129,
            123, 117, 112, 108, 103, 100, 96, 93, 89, 86, 84},
            {1024, 895, 776, 672, 584, 512, 453, 404, 364, 331, 302, 278, 257, 239, 224, 210, 197, 186, 177, 168, 160,
            152, 146, 140, 134, 129, 124, 119, 115, 111, 108, 104},
            {1024, 916, 814, 722, 641, 571, 512, 462, 419, 383, 352, 326, 302, 282, 264, 248, 234, 221, 210, 199, 190,
            181, 174, 166, 160, 154, 148, 143, 138, 133, 129, 125},
            {1024, 931, 843, 760, 686, 620, 562, 512, 469, 431, 398, 369, 344, 322, 302, 285, 269, 255, 242, 230, 219,
            210, 201, 193, 185, 178, 171, 165, 160, 154, 149, 145},
            {1024, 943, 864, 790, 722, 660, 605, 555, 512, 474, 440, 410, 383, 360, 338, 319, 302, 287, 273, 260, 248,
            237, 227, 218, 210, 202, 195, 188, 181, 175, 170, 165},
            {1024, 952, 881, 814, 751, 693, 641, 593, 550, 512, 478, 447, 419, 395, 372, 352, 334, 317, 302, 288, 276,
            264, 253, 243, 234, 225, 217, 210, 203, 196, 190, 184},
            {1024, 959, 895, 834, 776, 722, 672, 626, 584, 546, 512, 481, 453, 427, 404, 383, 364, 347, 331, 316, 302,
            290, 278, 267, 257, 248, 239, 231, 224, 216, 210, 203},
            {1024, 965, 907, 850, 797, 746, 698, 655, 614, 577, 543, 512, 484, 458, 434, 412, 393, 374, 358, 342, 328,
            315, 302, 291, 280, 270, 261, 252, 244, 236, 229, 222},
            {1024, 970, 916, 864, 814, 767, 722, 680, 641, 605, 571, 540, 512, 486, 462, 440, 419, 401, 383, 367, 352,
            338, 326, 313, 302, 292, 282, 273, 264, 256, 248, 241},
            {1024, 974, 924, 876, 829, 785, 742, 702, 664, 629, 597, 566, 538, 512, 488, 466, 445, 426, 408, 391, 376,
            361, 348, 335, 324, 313, 302, 293, 283, 275, 267, 259},
            {1024, 978, 931, 886, 843, 800, 760, 722, 686, 652, 620, 590, 562, 536, 512, 490, 469, 449, 431, 414, 398,
            383, 369, 356, 344, 333, 322, 312, 302, 293, 285, 277},
            {1024, 981, 938, 895, 854, 814, 776, 739, 705, 672, 641, 612, 584, 558, 534, 512, 491, 471, 453, 436, 419,
            404, 390, 377, 364, 352, 341, 331, 321, 311, 302, 294},
            {1024, 983, 943, 903, 864, 827, 790, 755, 722, 690, 660, 631, 605, 579, 555, 533, 512, 492, 474, 456, 440,
            424, 410, 396, 383, 371, 360, 349, 338, 329, 319, 311},
            {1024, 986, 948, 910, 873, 838, 803, 769, 737, 707, 677, 650, 623, 598, 575, 553, 532, 512, 493, 476, 459,
            444, 429, 415, 402, 389, 377, 366, 356, 346, 336, 327},
            {1024, 988, 952, 916, 881, 847, 814, 782, 751, 722, 693, 666, 641, 616, 593, 571, 550, 531, 512, 494, 478,
            462, 447, 433, 419, 407, 395, 383, 372, 362, 352, 343},
            {1024, 990, 956, 922, 889, 856, 825, 794, 764, 736, 708, 682, 657, 633, 610, 588, 568, 548, 530, 512, 495,
            479, 464, 450, 437, 424, 411, 400, 389, 378, 368, 358},
            {1024, 991, 959, 927, 895, 864, 834, 805, 776, 748, 722, 696, 672, 648, 626, 605, 584, 565, 546, 529, 512,
            496, 481, 467, 453, 440, 427, 416, 404, 394, 383, 374},
            {1024, 993, 962, 931, 901, 872, 843, 814, 787, 760, 734, 709, 686, 663, 641, 620, 600, 580, 562, 545, 528,
            512, 497, 482, 469, 455, 443, 431, 419, 409, 398, 388},
            {1024, 994, 965, 936, 907, 878, 850, 823, 797, 771, 746, 722, 698, 676, 655, 634, 614, 595, 577, 560, 543,
            527, 512, 498, 484, 470, 458, 446, 434, 423, 412, 402},
            {1024, 996, 967, 939, 912, 884, 858, 831, 806, 781, 757, 733, 711, 689, 668, 647, 628, 609, 591, 574, 557,
            542, 526, 512, 498, 485, 472, 460, 448, 437, 426, 416},
            {1024, 997, 970, 943, 916, 890, 864, 839, 814, 790, 767, 744, 722, 700, 680, 660, 641, 622, 605, 587, 571,
            555, 540, 526, 512, 499, 486, 474, 462, 451, 440, 429},
            {1024, 998, 972, 946, 921, 895, 870, 846, 822, 799, 776, 754, 732, 711, 691, 672, 653, 635, 617, 600, 584,
            569, 554, 539, 525, 512, 499, 487, 475, 464, 453, 442},
            {1024, 999, 974, 949, 924, 900, 876, 853, 829, 807, 785, 763, 742, 722, 702, 683, 664, 647, 629, 613, 597,
            581, 566, 552, 538, 525, 512, 500, 488, 476, 466, 455},
            {1024, 1000, 976, 952, 928, 905, 881, 859, 836, 814, 793, 772, 751, 731, 712, 693, 675, 658, 641, 624, 608,
            593, 578, 564, 550, 537, 524, 512, 500, 489, 478, 467},
            {1024, 1001, 978, 954, 931, 909, 886, 864, 843, 821, 800, 780, 760, 741, 722, 703, 686, 668, 652, 635, 620,
            605, 590, 576, 562, 549, 536, 524, 512, 501, 490, 479},
            {1024, 1002, 979, 957, 935, 913, 891, 870, 849, 828, 808, 788, 768, 749, 731, 713, 695, 678, 662, 646, 630,
            615, 601, 587, 573, 560, 548, 535, 523, 512, 501, 490},
            {1024, 1002, 981, 959, 938, 916, 895, 875, 854, 834, 814, 795, 776, 757, 739, 722, 705, 688, 672, 656, 641,
            626, 612, 598, 584, 571, 558, 546, 534, 523, 512, 501},
            {1024, 1003, 982, 961, 940, 920, 899, 879, 859, 840, 821, 802, 783, 765, 747, 730, 713, 697, 681, 666, 650,
            636, 622, 608, 595, 582, 569, 557, 545, 534, 523, 512}};


	/**
	 * Replaced by a new Graphics3D whenever a render call throws, so one failed draw does not
	 * leave it bound.
	 */
	Graphics3D g3 = new Graphics3D();
  	/**
  	 * Every draw in paint goes to this offscreen context, which is copied to the canvas at the
  	 * end.
  	 */
  	Graphics g = offscreen.getGraphics();

	/**
	 * Top bit of an enemy's type byte; decordMission moves it into ENEMY_I_EVENTOBJ and clears it
	 * from the type.
	 */
	static final int MSS_ENE_NOTWILD =	0x80;

	/**
	 * One decoded mission file plus the per-enemy state run changes while it is played, so a
	 * replay starts from mode 22's reset.
	 */
	static class Mission {
		String strName;

		/**
		 * Indexed by the MHEAD_ constants.
		 */
		int[] iHead = new int[MHEAD_CNT];

		/**
		 * Read from the file, then entries 0 to 5 are replaced with localised texts at every
		 * mission start, so a mission must declare at least six messages.
		 */
		String[] strMsg;

		int[] iObj;

		Vector3D vecInitPos = new Vector3D();

		Vector3D vecInitRot = new Vector3D();

		int iPlayColli;

		/**
		 * Two vectors per enemy, laid out as in ENEMY_VEC_.
		 */
		Vector3D[] vecEnemy;

		int[] iEnemy;

		long[] lEnemy;

		int iEnemyTotal;

		/**
		 * The first iEnemyMaxDisp enemies start ACTIVE and the rest wait as NOP until kills
		 * release them.
		 */
		int iEnemyMaxDisp;
	}

	/**
	 * Stats of one plane read from a 64-byte .PDT file.
	 */
	static class Plane {
		byte bFlag;

		byte bNo;

		String strName;

		/**
		 * Target speed for each throttle setting 0 to 3.
		 */
		int[] iSpeed = new int[4];

		/**
		 * [0] is the pitch step and [2] the roll step applied per frame while a key is held.
		 */
		int[] iSense = new int[3];

		/**
		 * Largest speed change per frame.
		 */
		int iAccel;

		/**
		 * At or below this speed with the throttle at 0 the plane starts to fall.
		 */
		int iStall;

		/**
		 * Starting HP; the damage percentage on the HUD is measured against it.
		 */
		int iBody;

		/**
		 * HP a gun hit takes from an enemy; bMissStr is the same for a missile.
		 */
		byte bGunStr;

		byte bMissStr;
	}

   /**
    * Only stores the MIDlet, registers this canvas as its own command listener and applies
    * full-screen mode; all loading is done by run.
    */
   public Main( AeroMission3D parent ) {
	   System.out.println( "### Main constructor ###" );

      // 親設定
      this.parent = parent;

      // commandset
      setCommandListener( this );

      // fullscreen
      setFullScreenMode( fullScreen );

     }
//============================================================================
//	commandAction
// run:コマンドボタンが押された際のコマンド処理
//============================================================================
   public void commandAction( Command com, Displayable d ) {

		// run also calls this directly with the key equivalents of the commands. Exit goes through
		// mode 27, which releases resources before the next frame calls doExit.
		if(com == cmdExit) {
			iEndCur = 1;
			preMode = iMode;
			iMode = 27;
		}
		else if(com == cmdBack) {
			// Back returns to the main menu (4) from high scores (9), options (11), language (29),
			// flight (23), plane select (15) and help (13), with cleanup for some of these.
			if(iMode == 9||iMode == 11||iMode == 29||iMode == 23||iMode == 15||iMode == 13||iMode == 15){
				if(iMode == 11){
					// Options are saved on leaving the option screen: the store is opened without
					// creating it, record 1 is rewritten, and the finally block closes and nulls
					// rs_game whatever happens.
					gd.setOption(iOption);
					//SaveData
					try {
						rs_game = RecordStore.openRecordStore(file, false);
						save(gd);

					} catch(Exception e) {
						//	デバッグ用
						System.out.println("ERROR(save iOption)> " + e.getMessage());
					} finally {
						try {
							if(rs_game != null) {
								rs_game.closeRecordStore();
							}
						} catch(Exception e) {
							//	デバッグ用
							System.out.println("ERROR(save iOption closeRecode)> " + e.getMessage());
						}
						rs_game = null;
					}
				}else if(iMode == 23){
					// Font.getFont(32, 1, 8) is monospace, bold, small and size 0 is medium, the
					// fonts the menu uses; InitScene also resets the camera that flight moved.
					SmallFont = Font.getFont(32, 1, 8);
					LargeFont = Font.getFont(32, 1, 0);
					InitScene();
				}else if(iMode == 13){
					// The help text is dropped; mode 12 rebuilds it, so it follows the current
					// language.
					strHelp = null;
					SmallFont = Font.getFont(32, 1, 8);
					LargeFont = Font.getFont(32, 1, 0);
				}else if(iMode == 15){
				}
				iMode = 4;
			}else if(iMode == 21){
				SmallFont = Font.getFont(32, 1, 8);
				LargeFont = Font.getFont(32, 1, 0);

				InitScene();
				iMode = 14;
			}else if(iMode == 17){
				// Back from mission select goes to plane select.
				iMode = 14;
			}

		}
		else if(com == cmdRetry){
			// フォント再設定
			SmallFont = Font.getFont(32, 1, 8);
			// Retry from flight goes to mission select; the mission's state is rebuilt when mode
			// 22 runs again.
			LargeFont = Font.getFont(32, 1, 0);

			InitScene();

			iMode = 16;

		}
		else if(com == cmdSelect) {
			// In plane select the command only records the plane. In mission select a mission
			// starts only if iClearFlag for the plane is at least its index, e.g. one cleared
			// mission allows indices 0 and 1.
			if(iMode == 15){
				//	戦機選択画面でコマンドが選択されたなら選択機体設定
				iPrePlane = iWork0;
			}else if(iMode == 17){
				//	ミッション選択画面でコマンドが選択されたならミッション選択
				//	（選択できるミッション以上は選べない）
				if(iClearFlag[iPrePlane] >= iWork0){
					iMssnCur[iPrePlane] = iWork0;
					iPreMission = iWork0;

					iMode = 22;

				}
			}
		}

	}

//============================================================================
//	key ...キー
// run: キーインプットを受け付ける
//============================================================================
	   protected void keyPressed(int key) {

		// 押されたキーを判定するため、
		// 　　　　　　１．キーが押されたら、キーに対応したkeyCodeビットを１立てる
		// 		２．キーが離されたら、キーに対応したkeyCodeビットを０にリセット
		keyOn=true;
		// Stays -1 for a key not mapped below; accessData(1, -1) then shifts by -1, which Java
		// masks to 31, setting bit 31, which none of the masks in run contains.
		int keyCodeFlag = -1;
		// Code 0 is ignored by both key callbacks.
		if( key== 0 ) return ;
		int action = 0;
		// The catch keeps a code that getGameAction rejects from ending the callback.
		try { action = getGameAction( key ); } catch( Exception e ) {}
		// Negative codes are matched through game actions and four device codes; other codes are
		// compared with the characters '0' to '9' and '*'. Each match sets bit n in keyCode and
		// flag n, e.g. '5' sets 0x800 and flag 11, which is BTN_KEY_5.
		if(key < 0 ){
		if ( action== UP ){
		keyCode |= 0x00000001;
		keyCodeFlag = 0;
		}
		if ( action== DOWN ){
		keyCode |= 0x00000002;
		keyCodeFlag = 1;
		}
		if ( action== LEFT){
		keyCode |= 0x00000004;
		keyCodeFlag = 2;
		}
		if ( action== RIGHT){
		keyCode |= 0x00000008;
		keyCodeFlag = 3;
		}

		// FIRE sets bit 16, the 0x010000 that run tests for firing and for menu choices.
		if ( action== FIRE){
		keyCode |= 0x00010000;
		keyCodeFlag = 16;
		}

		// 機種依存のキーコード
		if ( key == -6){
		// These four codes set BTN_SLEFT, BTN_SRIGHT, BTN_BACK and BTN_C; run treats the first and
		// third as back and the second as select.
		keyCode |= 0x00040000;
		keyCodeFlag = 18;
		}
		if ( key == -7 ){
		keyCode |= 0x00080000;
		keyCodeFlag = 19;
		}
		if ( key == -11){
		keyCode |= 0x00100000;
		keyCodeFlag = 20;
		}
		if ( key == -8){
		keyCode |= 0x00200000;
		keyCodeFlag = 21;
		}

		}else{
		// Digit d sets bit 6 + d, so '0' to '3' give the throttle masks 0x40 to 0x200 that run
		// tests.
		if(key == '0'){
		keyCode |= 0x00000040;
		keyCodeFlag = 6;
		}
		if(key == '1'){
		keyCode |= 0x00000080;
		keyCodeFlag = 7;
		}
		if(key == '2'){
		keyCode |= 0x00000100;
		keyCodeFlag = 8;
		}
		if(key == '3'){
		keyCode |= 0x00000200;
		keyCodeFlag = 9;
		}
		if(key == '4'){
		keyCode |= 0x00000400;
		keyCodeFlag = 10;
		}
		if(key == '5'){
		keyCode |= 0x00000800;
		keyCodeFlag = 11;
		}
		if(key == '6'){
		keyCode |= 0x00001000;
		keyCodeFlag = 12;
		}
		if(key == '7'){
		keyCode |= 0x00002000;
		keyCodeFlag = 13;
		}
		if(key == '8'){
		keyCode |= 0x00004000;
		keyCodeFlag = 14;
		}
		if(key == '9'){
		keyCode |= 0x00008000;
		keyCodeFlag = 15;
		}
		if(key == '*'){
		keyCode |= 0x00020000;
		keyCodeFlag = 17;
		}
		}

		// 　　　　　 ３．配列にキーコードフラグを加える
		accessData( 1, keyCodeFlag );
	   	}

	/**
	 * Both visibility callbacks only log.
	 */
	protected void showNotify() {
		System.out.println( "#####  showNotify  ####" );
	}

	protected void hideNotify() {
		System.out.println( "#####  hideNotify  ####" );
	}


   /**
    * Clears only the held bit in keyCode and leaves iPreKey alone, so a key pressed and released
    * between two frames still counts once as a trigger.
    */
   protected void keyReleased(int key) {
	// 　　　　　　１．キーが離されたら、keyCodeビットを０にリセット
	   	if( key== 0 ) return ;
	   	int action = 0;
		// As in keyPressed, a code that is not a valid key leaves action at 0.
		try { action = getGameAction( key ); } catch( Exception e ) {}
		if(key < 0 ){
		if ( action== UP ) keyCode&= ~0x00000001;
		if ( action== DOWN ) keyCode&= ~0x00000002;
		if ( action== LEFT ) keyCode&= ~0x00000004;
		if ( action== RIGHT ) keyCode&= ~0x00000008;
		if ( action== FIRE ) keyCode&= ~0x00010000;
		if ( key == -6 ) keyCode&= ~0x00040000;
		if ( key == -7 ) keyCode&= ~0x00080000;
		if ( key == -11 ) keyCode&= ~0x00100000;
		if ( key == -8 ) keyCode&= ~0x00200000;
	   }else{
		if(key == '0') keyCode&= ~0x00000040;
		if(key == '1') keyCode&= ~0x00000080;
		if(key == '2') keyCode&= ~0x00000100;
	    if(key == '3') keyCode&= ~0x00000200;
	    if(key == '4') keyCode&= ~0x00000400;
	    if(key == '5') keyCode&= ~0x00000800;
	    if(key == '6') keyCode&= ~0x00001000;
	    if(key == '7') keyCode&= ~0x00002000;
	    if(key == '8') keyCode&= ~0x00004000;
	    if(key == '9') keyCode&= ~0x00008000;
	    if(key == '*') keyCode&= ~0x00020000;
	   }


   }

	// general behavior
	public void run()
	{
		// Initialize
		iOrgX = (getWidth() - 240) >> 1;
		// Offsets that centre the 240 x 320 drawing area on the real canvas.
		iOrgY = (getHeight() - 320) >> 1;
		SmallFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		LargeFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
		iSmallFontWidth = SmallFont.stringWidth( "H" );
		iSmallFontHeight = SmallFont.getHeight();
		iLargeFontWidth = LargeFont.stringWidth( "H" );
		iLargeFontHeight = LargeFont.getHeight();

		// If the medium font is no wider than the small one on this device, the large size is used
		// so that the two fonts differ.
		if ( iSmallFontWidth == iLargeFontWidth )
		{
			LargeFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE );
			iLargeFontWidth = LargeFont.stringWidth( "H" );
			iLargeFontHeight = LargeFont.getHeight();
		}
		// Start in loading mode; the repaint shows the loading screen, accessData(0) drops key
		// presses made so far and accessData(3) sets the resume flag so the first frame uses a
		// fixed step instead of one measured from lLastTime = 0.
		iMode = 0;
		repaint();
		accessData(0,0);
		accessData(3,0);

		// One pass is one frame; continue starts the next frame without the repaint at the end.
		for(;;)
		{
			// Get Time
			long lNowTime = System.currentTimeMillis();
			Thread.yield();

			// After a resume or at start the frame step is fixed at 409, a tenth of a second.
			if(accessData(2,0) == 1) iProgressTime = 409;
			else
			{
				// 最低 100ms 経過するまで待つ
				for(;;)
				{
					// Busy-waits with yield until at least 100 ms have passed; a negative
					// difference means the clock moved back and gives the fixed step.
					long rrn = lNowTime - lLastTime;
					if ( rrn < 0 )
					{
						iProgressTime = 409;
						break;
					}
					else if ( rrn >= 100 )
					{
						// E.g. 250 ms gives 4096 * 250 / 1000 = 1024.
						iProgressTime = (int)( (1L << 12) * rrn / 1000L );		// 12bitFixedPoint式
						break;
					}
					else
					{ 
						iProgressTime = 409;
					}
					Thread.yield();
					lNowTime = System.currentTimeMillis();
				}
			}
			lLastTime = lNowTime;

			// Calc Mode

			if (iMode == 1)	{
				// Setup block: screens that need preparing run here once and then move to their
				// next mode. Mode 1 starts the title with a 20-frame wait before keys are
				// accepted.
				iFrameRate = 10;
				// Each 3D screen sets the background texture again before it is drawn.
				_texs2[0] = Tex[7];
				InitScene();
				iWork0 = 20;
				iMode = 2;

			} else if ( iMode == 4 ) {
				// Main menu setup: the camera is reset only after a mission, the fonts become
				// bold, and the six item positions are computed.
				iFrameRate = 30;
				_texs2[0] = Tex[7];
				if ( iFromEndFlag )
				{
					InitScene();
					iFromEndFlag = false;
				}
				 
				SmallFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL );
				LargeFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
				 
				// Every x starts at the right edge, (240 + iOrgX) << 12; mode 5 then moves all
				// items to the x of the first.
				iArrayWork2 = new int[12];
				for ( int i = 0 ; i < 12 ; i += 2 )
				{
					iArrayWork2[i] = ( 240 + iOrgX ) << 12;
				}
				// The shift binds after the subtraction. With a 16-pixel font the top item y is
				// (320 - 126) >> 1 = 97 and the rows step by 16 + 6 = 22: 97, 119, 141 and so on.
				int iWork = 320 - ( iLargeFontHeight * 6 + 30 ) >> 1;
				for ( int i = 1 ; i < 12 ; i += 2 )
				{
					iArrayWork2[i] = iWork << 12;
					iWork += iLargeFontHeight + 6;
				}
				// -1 means no item is highlighted in mode 5's frame; mode 5 then sets the cursor
				// from iMainCur.
				iWork0 = -1;
				iWork1 = 0;
				iWork2 = 0;
				// Same order as the targets of the mode 7 dispatch.
				ss[0] = ld.flight;
				ss[1] = ld.hi_score;
				ss[2] = ld.option;
				ss[3] = ld.help;
				ss[4] = ld.language;
				ss[5] = ld.end;
				iMode = 5;
			} else if (iMode == 8 ) {
				// The high score screen opens on the tab of the current plane.
				iWork0 = iPrePlane;
				iMode = 9;
			} else if (iMode == 10 ) {
				// The option cursor starts on the sound row.
				iWork0 = 0;
				iMode = 11;
			} else if (iMode == 12 ) {
				// Help setup: five pages built from the current strings. Entries "@0" to "@4" are
				// turned into pictures by paint, and "@" ends an indented block.
				iFrameRate = 15;
				iWork0 = 0;
				iWork1 = 0;
				iWork2 = 0;
				iMode = 13;
				strHelp = new String[][]{
					{
						"[ "+ld.controls+" ]",
						"\u2191\u2193or 5,8 : ",
						"    "+ld.nose,
						"\u2190\u2192or 7,9 : ",
						"    "+ld.turn,
						"0 : ",
						"    "+ld.throttle,
						"1 : ",
						"    "+ld.low_speed,
						"2 : ",
						"    "+ld.mid_speed,
						"3 : ",
						"    "+ld.hi_speed,
						"  ",
						ld.ok+" : ",
						"    "+ld.launch_weapon,
						ld.chk_plane1,
						"    "+ld.change_weapon,
						" "," ("+ld.missiles+")"
					},
					{
						"[ "+ld.gameRule+" ]",
						ld.rule1," ",ld.rule2," ",ld.rule3
					},
					{
						"[ "+ld.instrument +" ]",
						"  ",
						"@0",
						ld.lader+" :" ,
						"  " +ld.ex_lader ,
						"@",
						"@1",
						ld.direction+"  :",
						"  "+ld.ex_direction ,
						"@"
					},
					{
						"  ",
						"@2",
						ld.meter+"  :" ,
						"  "+ld.ex_meter ,
						"@",
						"@3",
						ld.altmeter+"  :",
						"  "+ld.ex_altmeter,
						"@"
					},
					{
						"  ",
						"** "+ld.point+"  : " ,
						"  "+ld.ex_point ,
						ld.damage+"  :",
						"  "+ld.ex_damage,
						ld.gun+"/"+ld.msl+"  :",
						"  "+ld.ex_weapon ,
						ld.time+"  :",
						"  "+ld.ex_time ,
						"@4",
						"  ("+ld.ex_mark+")"
					}
				};
				SmallFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL );
				LargeFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
			} else if (iMode == 14) {
				// Plane select opens with the current plane highlighted.
				_texs2[0] = Tex[7];
				iFrameRate = 30;
				iWork0 = iPrePlane;
				iMode = 15;
			}	else if ( iMode == 20 ) {
				// Plane view setup: each stat is clamped to a range and scaled to 0..4096 for the
				// bars of mode 21.
				_texs2[0] = Tex[7];
				iFrameRate = 10;
				Pln = PlaneData[iPrePlane];
				iWork0 = iWork1 = iWork2 = iWork3 = 0;
				// Defence from body strength 100 to 200, e.g. 150 gives 50 * 4096 / 100 = 2048.
				iWork6 = Pln.iBody;
				iWork6 -= 100;
				if ( iWork6 < 0 )
				{
					iWork6 = 0;
				}
				if ( iWork6 > 100 )
				{
					iWork6 = 100;
				}
				iWork6 = iWork6 * (1 << 12) / 100;
				// Attack from gun strength plus half the missile strength, 0 to 35, e.g. 10 + 20 /
				// 2 = 20 gives 20 * 4096 / 35 = 2340.
				iWork7 = Pln.bGunStr;
				iWork7 += Pln.bMissStr / 2;
				iWork7 -= 0;
				if ( iWork7 < 0 )
				{
					iWork7 = 0;
				}
				if ( iWork7 > 35 )
				{
					iWork7 = 35;
				}
				iWork7 = iWork7 * (1 << 12) / 35;
				// Speed from top speed 150 to 250.
				iWork4 = Pln.iSpeed[3];
				iWork4 -= 150;
				if ( iWork4 < 0 )
				{
					iWork4 = 0;
				}
				if ( iWork4 > 100 )
				{
					iWork4 = 100;
				}
				iWork4 = iWork4 * (1 << 12) / 100;
				// Turning from the pitch and roll steps together, 200 to 300.
				iWork5 = Pln.iSense[0];
				iWork5 += Pln.iSense[2];
				iWork5 -= 200;
				if ( iWork5 < 0 )
				{
					iWork5 = 0;
				}
				if ( iWork5 > 100 )
				{
					iWork5 = 100;
				}
				iWork5 = iWork5 * (1 << 12) / 100;
				InitScene();
				SmallFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
				LargeFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
				iMode = iMode + 1;
			} else if ( iMode == 16 ) {
				// Mission select setup: the camera is reset once after a mission and the cursor
				// comes back to the last mission picked for this plane.
				_texs2[0] = Tex[7];
				if ( iFromEndFlag )
				{
					InitScene();
					iFromEndFlag = false;
				}
				iFrameRate = 30;
				// Dividing by 1 leaves the plane index unchanged, so iPreMode equals iPrePlane.
				iPreMode = iPrePlane / 1;
				Pln = PlaneData[iPrePlane];
				iWork0 = iMssnCur[iPrePlane];
				iMode = iMode + 1;
			} else if ( iMode == 28 ) {
				// The language cursor starts at the saved language.
				iWork0 = gd.getLanguage();
				iMode = iMode + 1;
			} else if ( iMode == 22 ) {
				// Mission start: saves the chosen plane, resets score, plane, camera, projectiles,
				// effects and enemies, and then steps to mode 23.
				iFrameRate = 10;
				SmallFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
				LargeFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
				if ( iPreMode == 0 )
				{
					Mssn = MissionData[ 0 + iPreMission];
				}
				else
				{
					Mssn = MissionData[ 0 + iPreMission];
				}
				_texs2[0] = Tex[7];
				// openRecordStore is static, so calling it through rs_game works even though
				// rs_game is null here.
				gd.setPrePlane(iPrePlane);
				try{
					rs_game = rs_game.openRecordStore(file , false);
					save(gd);
				}catch(Exception e){
					System.out.println("ERROR(save iPreplane)> "+e.getMessage() );
				}finally{
					try{
						if(rs_game!=null){rs_game.closeRecordStore();}
					}catch(Exception e){
						System.out.println("ERROR(save iPreplane closeRecorde)> "+e.getMessage());
					}
					rs_game = null;
				}
				iPoint = 0;
				iResult = RESULT_ALIVE;

				_vwRot.x = _vwRot.y = _vwRot.z = 0;
				_plThrot = 0;
				_plSpeed = 0;
				_plPos.x = Mssn.vecInitPos.x;
				_plPos.y = Mssn.vecInitPos.y;
				_plPos.z = Mssn.vecInitPos.z;
				_plRot.x = Mssn.vecInitRot.x;
				_plRot.y = Mssn.vecInitRot.y;
				_plRot.z = Mssn.vecInitRot.z;
				// The camera starts 1300 units behind the plane along z; SetView moves it properly
				// at the end of this block.
				_vwPos.x = _plPos.x;
				_vwPos.y = _plPos.y;
				_vwPos.z = _plPos.z - 1300;
				iPlayHP = Pln.iBody;
				blPlayDamage = false;
				iCrash3Time = 0;
				iEventObjCnt = 0;
				// Messages 0 to 5 are the localised texts, so the message indices stored in the
				// mission file refer to these.
				Mssn.strMsg[0] = ld.msg1;
				Mssn.strMsg[1] = ld.msg3;
				Mssn.strMsg[2] = ld.msg4;
				Mssn.strMsg[3] = ld.msg9;
				Mssn.strMsg[4] = ld.msg10;
				Mssn.strMsg[5] = ld.msg2;

				// Marks all 13 projectile slots free; the counters below are reset with them so
				// they match.
				for ( int i = 0 ; i < 13 ; i++ )
				{
					iArm[i * 4 + 1] = 0;
				}
				iPlayerGunCnt = 0;
				iMissileCnt = 0;
				iEnemyArmCnt = 0;
				iGunInter = 0;
				iMissileInter = 0;
				iPreLockOn = -1;
				iVibrateTime = 0;
				// Bit 1 << 1 is the missile flag; a plane with missiles starts with the missile
				// selected.
				if ( ( Pln.bFlag & ( 1 << 1 ) ) != 0 )
				{
					iSetArm = 1;
				}
				else
				{
					iSetArm = 0;
				}
				iRemEnemy = Mssn.iEnemyTotal;
				// Marks all 16 effect slots free.
				for ( int i = 0 ; i < 16 ; i++ )
				{
					iDamage[i * 2 + 1] = 0;
				}

				// 敵機配置
				for ( int i = 0 ; i < Mssn.iEnemyTotal ; i++ )
				{
					// A non-negative ENEMY_I_Y means a fixed position from the file; otherwise the
					// enemy is placed at random around the player.
					if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_Y] >= 0 )
					{
						Mssn.vecEnemy[i * 2 + 0].x = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_X];
						Mssn.vecEnemy[i * 2 + 0].y = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_Y];
						Mssn.vecEnemy[i * 2 + 0].z = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_Z];
					}
					else
					{
						vecWork0.x = 0;
						vecWork0.y = 0;
						// ENEMY_I_X is the spawn radius here, e.g. 8000 gives a distance of 0 to
						// 7999 along z, turned by a random yaw and, for planes only, a random
						// pitch; y is then forced to at least the player's altitude except for
						// planes above it.
						vecWork0.z = Math.abs( Rand.nextInt()  %  Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_X]);

						mtxWork0.setIdentity();
						if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] == ENEMYTYPE_PLANE )
						{
							MatRotX( mtxWork0 , Math.abs( Rand.nextInt()  %  4096 ) );
						}
						MatRotY( mtxWork0 , Math.abs( Rand.nextInt()  %  4096 ) );
						vecWork0 = mtxWork0.transform( vecWork0 );
						Mssn.vecEnemy[i * 2 + 0].x = vecWork0.x + _plPos.x;
						if ( vecWork0.y < 0 || Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] != ENEMYTYPE_PLANE )
						{
							vecWork0.y = 0;
						}
						Mssn.vecEnemy[i * 2 + 0].y = vecWork0.y + _plPos.y;
						Mssn.vecEnemy[i * 2 + 0].z = vecWork0.z + _plPos.z;
					}
					int x = Mssn.vecEnemy[i * 2 + 0].x - _plPos.x;
					int y = Mssn.vecEnemy[i * 2 + 0].y - _plPos.y;
					int z = Mssn.vecEnemy[i * 2 + 0].z - _plPos.z;
					// Squared distance kept in a long so the products do not overflow int.
					Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST] = ( (long)x ) * x + ( (long)y ) * y + ( (long)z ) * z;
					if ( Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST] < 0 )
					{
						Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST] = Long.MAX_VALUE;
					}

					// 機体
					if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] == ENEMYTYPE_PLANE )
					{
						Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX] = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_RX];
						Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY] = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_RY];
						Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ] = 0;

						vecWork0.x = 0;
						vecWork0.y = 0;
						vecWork0.z = (1 << 12);

						mtxWork0.setIdentity();
						MatRotX( mtxWork0 , Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX] );
						MatRotY( mtxWork0 , Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY] );
						vecWork0 = mtxWork0.transform( vecWork0 );
						Mssn.vecEnemy[i * 2 + 1].x = vecWork0.x;
						Mssn.vecEnemy[i * 2 + 1].y = vecWork0.y;
						Mssn.vecEnemy[i * 2 + 1].z = vecWork0.z;
					}
					else
					{
						Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX] = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_RX];
						Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY] = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_RY];
					}
					// Turn steps grow with level: roll level * 4, pitch level * 3 per frame.
					Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MOVEZ] = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_LEVEL] * ENEMYMOVEZ_MUL_LEVEL;
					Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MOVEX] = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_LEVEL] * ENEMYMOVEX_MUL_LEVEL;
					Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ARMINTER] = 0;
					Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_DMGCNT] = 0;
					Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_HP] = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_STR];
					Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] = 0;

					// Enemies with an index below the display limit start active; the rest wait.
					if ( i < Mssn.iEnemyMaxDisp )
					{
						Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] = ENEMYMD_ACTIVE;
					}
					else
					{
						Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] = ENEMYMD_NOP;
					}
				}
				// iHead[0] is in seconds and iTime in milliseconds.
				iTime = Mssn.iHead[0] * 1000;
				strMsg = null;
				iMsgCnt = 0;
				// The opening message shows for 20 frames.
				if ( Mssn.iHead[5] >= 0 )
				{
					strMsg = Mssn.strMsg[Mssn.iHead[5]];
					iMsgCnt = 20;
				}
				// Starting above altitude 100 sets the middle throttle and its speed at once, so
				// the plane does not begin in a stall.
				if ( _plPos.y > 100 )
				{
					_plThrot = 2;
					_plSpeed = Pln.iSpeed[_plThrot];
				}
				SetView();
				iMode = iMode + 1;
			} else if (iMode == 18 ) {
				// Sets iWork0 to 1 only when both planes have cleared all three missions; paint
				// then shows the second ending text.
				int iClear = 0;
				for ( int i = 0 ; i < 2 ; i++ )
				{
					if ( iClearFlag[i] != 3 )
					{
						break;
					}
					iClear++;
				}
				if ( iClear == 2 )
				{
					iWork0 = 1;
				}
				else
				{
					iWork0 = 0;
				}
				iMode = iMode + 1;
			}

			// Update Input
			iBtnTrg = accessData(0,0);
			// iBtnTrg holds keys pressed since the last frame, taken from the queue; iBtnPre holds
			// keys held now.
			iBtnPre = keyCode;
			iBtnRep = iBtnTrg;

			// A fresh press resets the repeat delay to 4096, a second. With 409 per frame the held
			// keys repeat on the 11th frame and then every second frame, since 512 - 409 leaves
			// 103 and the next step goes below 0.
			if ( iBtnRep != 0 )
			{
				iBtnRepCnt = 1 << 12;
			}
			else
			{
				iBtnRepCnt -= iProgressTime;
				if ( iBtnRepCnt <= 0 )
				{
					iBtnRep = iBtnPre;
					iBtnRepCnt = 512;
				}
			}

			// If the mode changes during this frame, the check at the end skips the repaint so the
			// new mode's setup runs first.
			int iUpdateMode = iMode;

			// 終了
			if ( exitFlg )
			{
				// The flag is handled at the start of a frame, after the exit mode has released
				// its resources; returning ends the loop and the thread.
				exitFlg = false;
				parent.doExit();
				return;
			}

			// Every mode but flight (23) and result (24) that has a 3D background orbits the
			// camera around a plane placed at the origin.
			if ( iMode != 23 && iMode != 24 )
			{
				// メニュー背景の回転
				if (iMode == 2 || iMode == 3 || iMode == 21 || iMode == 4 || iMode == 5
					|| iMode == 6 || iMode == 7 || iMode == 14 || iMode == 15
					|| iMode == 16 || iMode == 17 || iMode == 12 || iMode == 13
					|| iMode == 8 || iMode == 9 || iMode == 10 || iMode == 11
					|| iMode == 28 || iMode == 29)
				{
					// Rotating (0, 0, 1300) by the camera's rotation places the plane 1300 units
					// in front of the camera.
					_plPos.x = _plPos.y = 0;
					_plPos.z = 1300;
					_mat2.setIdentity();
					MatRotZ( _mat2 , _vwRot.z );
					MatRotX( _mat2 , _vwRot.x );
					MatRotY( _mat2 , _vwRot.y );
					_plPos = _mat2.transform( _plPos );
					SetViewMat();
					SetPlaneMat();
					CalcBG();
					CalcClowd();
					if(iMode!=21){
						// In plane view (21) the arrows turn the camera instead. Elsewhere the yaw
						// grows by 12 per frame, a full circle in about 341 frames, and the pitch
						// swings up to 4096 >> 3 = 512 with the sine of the yaw.
						_vwRot.y += 12;
						_vwRot.x = ( Util3D.sin( _vwRot.y ) >> 3 );
						_vwRot.z = ( -_vwRot.x >> 1 );
					}
				}
			} else {
				// 飛行処理
				_plPos_.x = _plPos.x;
				// Keeps the position from before this frame's move for the building test.
				_plPos_.y = _plPos.y;
				_plPos_.z = _plPos.z;
				int iThrot = 0;
				// With throttle on, the target speed is the throttle's speed plus up to 10 from
				// the pitch sine.
				if ( _plThrot > 0 )
				{
					_plFall = 0;
					iThrot = Pln.iSpeed[_plThrot] + ( Util3D.sin( _plRot.x ) * 10 >> 12 );
				}
				else if ( _plPos.y >= 0 && ( iResult == RESULT_ALIVE || iResult == RESULT_CRASH3 ) && ( _plSpeed <= Pln.iStall || _plFall > 0 ) )
				{
					// Without throttle, at or below stall speed or already falling: the nose is
					// pushed by ceil(20 * cos / 4096), 20 per frame when level.
					_plRot.x += ( 20 * Util3D.cos( _plRot.x ) + 0xFFF ) >> 12;
					int iSin = Util3D.sin( _plRot.x );
					if ( iSin > 0 )
					{
						// Fall speed grows by up to 2 per frame while the sine of the pitch is
						// positive and is capped at 200.
						_plFall += ( iSin * 2 + 0xFFF ) >> 12;
						iThrot = _plFall;
						if ( iThrot > 200 )
						{
							iThrot = 200;
						}
					}
					else
					{
						_plFall = 1;
					}
				}
				// Speed moves towards the target by at most Pln.iAccel per frame, e.g. from 100
				// towards 180 with iAccel 5 it becomes 105.
				int iAccel = iThrot - _plSpeed;
				if ( iAccel > 0 )
				{
					_plSpeed += Math.min( iAccel , Pln.iAccel );
				}
				else if ( iAccel < 0 )
				{
					_plSpeed -= Math.min( -iAccel , Pln.iAccel );
				}
				// Movement per frame is speed * 6 along the nose, the same scale as enemy speeds
				// from the file.
				_plMov.z = _plSpeed * 6;
				_plMov.x = 0;
				_plMov.y = 0;
				if ( _plSpeed > 0 || _plFall > 0 )
				{
					_mat2.setIdentity();
					MatRotX( _mat2 , _plRot.x );
					MatRotY( _mat2 , _plRot.y );
					_plMov = _mat2.transform( _plMov );
					_plPos.x += _plMov.x;
					_plPos.y += _plMov.y;
					_plPos.z += _plMov.z;
				}
				// Touching the ground stops the plane and ends the clock; in mode 23 it is a
				// crash, in mode 24 the plane only stops.
				if ( _plPos.y <= 0 )
				{
					_plPos.y = 0;
					_plSpeed = 1;
					_plThrot = 0;
					_plFall = 0;
					iTime = 0;
					if ( iMode == 23 )
					{
						// iOption bit 4 is OPT_NOVIB; 6 * 300 gives an 1800 ms vibration.
						if ( ( iOption & 4 ) == 0 )
						{
							iVibrateTime = 6;
							Display.getDisplay(parent).vibrate( iVibrateTime * 300 );
						}
						iResult = RESULT_CRASH1;
					}
				}
				else if ( _plPos.y > 299997 )
				{
					// Altitude is capped at 299997 and the pitch is levelled there.
					_plPos.y = 299997;
					_plRot.x = 0;
				}

				// 弾丸
				for ( int i = 0 ; i < 13 ; i++ )
				{
					// Projectile step: a slot with life left moves, and its life counts down by
					// one.
					if ( iArm[i * 4 + 1] > 0 )
					{
						// A shot below -100 gets life 1, so the decrement below ends it this frame
						// and updates its owner's counter.
						if ( vecArm[i * 2 + 0].y < -100 )
						{
							iArm[i * 4 + 1] = 1;
						}
						if ( iArm[i * 4 + 0] == 1 || iArm[i * 4 + 0] == 3 )	// ミサイル
						{
							// A player missile without a lock target flies straight on its
							// movement vector.
							if ( iArm[i * 4 + 0] != 3 && iArm[i * 4 + 2] == -1 )
							{
								vecArm[i * 2 + 0].x += vecArm[i * 2 + 1].x;
								vecArm[i * 2 + 0].y += vecArm[i * 2 + 1].y;
								vecArm[i * 2 + 0].z += vecArm[i * 2 + 1].z;
							}
							else
							{
								// Homing: homingMissile moves the missile itself, and the movement
								// vector is set to the new heading times the speed, so the hit
								// test segment and the drawn sprite follow the turn.
								vecArm[i * 2 + 1].unit();
								if ( iArm[i * 4 + 0] == 3 )
								{
									homingMissile( _plPos , vecArm[i * 2 + 0] , vecArm[i * 2 + 1] , 1200 , 350 );
									vecArm[i * 2 + 1].x = vecArm[i * 2 + 1].x * 1200 >> 12;
									vecArm[i * 2 + 1].y = vecArm[i * 2 + 1].y * 1200 >> 12;
									vecArm[i * 2 + 1].z = vecArm[i * 2 + 1].z * 1200 >> 12;
								}
								else
								{
									homingMissile( Mssn.vecEnemy[iArm[i * 4 + 2] * 2 + 0] , vecArm[i * 2 + 0] , vecArm[i * 2 + 1] , 1500 , 1050 );
									vecArm[i * 2 + 1].x = vecArm[i * 2 + 1].x * 1500 >> 12;
									vecArm[i * 2 + 1].y = vecArm[i * 2 + 1].y * 1500 >> 12;
									vecArm[i * 2 + 1].z = vecArm[i * 2 + 1].z * 1500 >> 12;
								}
							}
							// An expired missile lowers the counter of its owner.
							iArm[i * 4 + 1] --;
							if ( iArm[i * 4 + 1] == 0 )
							{
								if ( iArm[i * 4 + 0] == 1 )
								{
									iMissileCnt --;
								}
								else
								{
									iEnemyArmCnt --;
								}
							}
						}
						else	// バルカン
						{
							vecArm[i * 2 + 0].x += vecArm[i * 2 + 1].x;
							vecArm[i * 2 + 0].y += vecArm[i * 2 + 1].y;
							vecArm[i * 2 + 0].z += vecArm[i * 2 + 1].z;
							iArm[i * 4 + 1] --;
							if ( iArm[i * 4 + 1] == 0 )
							{
								if ( iArm[i * 4 + 0] == 0 )
								{
									iPlayerGunCnt --;
								}
								else
								{
									iEnemyArmCnt --;
								}
							}
						}
					}
				}

				// ダメージエフェクト
				for ( int i = 0 ; i < 16 ; i++ )
				{
					// Effect lifetimes count down to 0, which frees the slot.
					if ( iDamage[i * 2 + 1] > 0 )
					{
						iDamage[i * 2 + 1] --;
					}
				}

				// 敵機
				for ( int i = 0 ; i < Mssn.iEnemyTotal ; i++ )
				{
					// Enemies that are alive or falling move; NOP and VANISH do not.
					if ( ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] >= ENEMYMD_ACTIVE && Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] <= ENEMYMD_LOOP2 ) || Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] == ENEMYMD_DESTROY )
					{
						if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] == ENEMYTYPE_PLANE )
						{
							if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_SPEED] != 0 )
							{
								// Enemy speed is multiplied by 1 + 0.5 * iPreMode, e.g. 300 stays
								// 300 with plane 0 and becomes 450 with plane 1.
								int iAtn = (int)( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_SPEED] * ( 1 + 1 * 0.5 * iPreMode ) );
								int iPitch = 0;
								int iRoll = 0;
								if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] == ENEMYMD_ACTIVE )
								{
									// Direction from the player to the enemy; a zero vector is
									// replaced before unit() is called.
									vecWork1.x = Mssn.vecEnemy[i * 2 + 0].x - _plPos.x;
									vecWork1.y = Mssn.vecEnemy[i * 2 + 0].y - _plPos.y;
									vecWork1.z = Mssn.vecEnemy[i * 2 + 0].z - _plPos.z;
									if ( vecWork1.x == 0 && vecWork1.y == 0 && vecWork1.z == 0 )
									{
										vecWork1.y = 1;
									}
									vecWork1.unit();
									// The dot with the enemy's heading is positive when the enemy
									// flies away from the player.
									int iRot = vecWork1.x * Mssn.vecEnemy[i * 2 + 1].x
										+ vecWork1.y * Mssn.vecEnemy[i * 2 + 1].y
										+ vecWork1.z * Mssn.vecEnemy[i * 2 + 1].z;

									// When the player has locked this enemy while it flies away,
									// the lock bit is set once, giving a level 8 or higher enemy a
									// single 3% chance to begin a loop.
									if ( iPreLockOn == i && iRot > 0 )
									{
										if ( ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] & ENEMYFLAG_LOCKON ) == 0 )
										{
											Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] |= ENEMYFLAG_LOCKON;
											if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_LEVEL] >= 8 )
											{
												if ( Math.abs( Rand.nextInt()  %  100 ) < 3 )
												{
													Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_LOOPCNT] = 0;
													Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] = ENEMYMD_LOOP;
													Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] &= ~ENEMYFLAG_LOCKON;
												}
											}
										}
									}
									else
									{
										Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] &= ~ENEMYFLAG_LOCKON;
									}

									boolean blNear = false;
									// Below the threshold the enemy heads at the player. Inside
									// the attack range it picks once, on entry, whether to pass;
									// otherwise it slows to the player's own movement per frame.
									if ( iRot < -15529580 )
									{
										blNear = true;
										if ( Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST] <= ( 11000L * 11000L ) )
										{
											if ( ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] & ENEMYFLAG_ATTACKAREA ) == 0 )
											{
												Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] |= ENEMYFLAG_ATTACKAREA;
												if ( Math.abs( Rand.nextInt()  %  100 ) < 5 )
												{
													Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] |= ENEMYFLAG_PASS;
												}
												else
												{
													Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] &= ~ENEMYFLAG_PASS;
												}
											}
											else if ( ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] & ENEMYFLAG_PASS ) == 0 && iAtn > _plSpeed * 6 )
											{
												iAtn = _plSpeed * 6;
											}
										}
										else
										{
											Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] &= ~ENEMYFLAG_ATTACKAREA;
										}
									}
									else
									{
										Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FLAG] &= ~ENEMYFLAG_ATTACKAREA;
									}

									// Steering: the direction to the player is rotated into the
									// enemy's own frame by undoing yaw, pitch and roll in reverse
									// order.
									vecWork1.x = _plPos.x - Mssn.vecEnemy[i * 2 + 0].x;
									vecWork1.y = _plPos.y - Mssn.vecEnemy[i * 2 + 0].y;
									vecWork1.z = _plPos.z - Mssn.vecEnemy[i * 2 + 0].z;
									if ( vecWork1.x != 0 || vecWork1.y != 0 || vecWork1.z != 0 )
									{
										vecWork1.unit();
										mtxWork0.setIdentity();
										MatRotY( mtxWork0 , -Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY] );
										MatRotX( mtxWork0 , -Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX] );
										MatRotZ( mtxWork0 , -Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ] );
										vecWork1 = mtxWork0.transform( vecWork1 );

										// 目標ロールへ最大 iMax だけ回す
										int t1 = atan2( vecWork1.y , vecWork1.x ) - ( 1 << 10 );
										// t1 is the roll that would put the player straight above
										// along the local y axis; t4 is the absolute target roll,
										// t2 the current roll, both wrapped to 0..4095.
										int t2 = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ] & ( ( 1 << 12 ) - 1 );
										int iMax = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MOVEZ];
										int t4 = ( t1 + Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ] ) & ( ( 1 << 12 ) - 1 );
										int t3;
										// The roll step takes the short way round within iMax.
										// E.g. t2 = 100, t4 = 4000 gives t3 = -3900, which wraps
										// to 196; with iMax 32 it is too far, and since t2 - t4 <=
										// -2048 the new roll is 100 - 32 = 68, turning through 0.
										if ( t4 > t2 )
										{
											t3 = t2 - t4;
										}
										else
										{
											t3 = t4 - t2;
										}
										int iNew;
										if ( ( ( t3 <= -( 1 << 11 ) ) ? t3 & ( ( 1 << 12 ) - 1 ) : Math.abs( t3 ) ) <= iMax )
										{
											iNew = t4;
										}
										else if ( t4 > t2 )
										{
											if ( t2 - t4 <= -( 1 << 11 ) )
											{
												iNew = t2 - iMax;
											}
											else
											{
												iNew = t2 + iMax;
											}
										}
										else
										{
											if ( t4 - t2 <= -( 1 << 11 ) )
											{
												iNew = t2 + iMax;
											}
											else
											{
												iNew = t2 - iMax;
											}
										}
										iRoll = ( iNew - Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ] );

										mtxWork0.setIdentity();
										MatRotZ(mtxWork0,-iRoll);
										vecWork0 = mtxWork0.transform(vecWork1);
										// After the roll, t5 is the angle of the player above the
										// nose; within 64 it is ignored, up to 2048 it pitches by
										// at most ENEMY_I_MOVEX, and beyond that it does not
										// pitch.
										int t5 = atan2(vecWork0.y,vecWork0.z);
										if(t5 <= 2048){
											if(t5 <= 64)t5 = 0;
											else{
												t5 = (t5 > Mssn.iEnemy[i*ENEMY_I_CNT+ENEMY_I_MOVEX]?Mssn.iEnemy[i*ENEMY_I_CNT+ENEMY_I_MOVEX]:t5);
												iPitch = -t5;
											}
										}else 
										iPitch = 0;
									}
									if ( blNear )
									{
										// An enemy heading at the player does not pitch, so it
										// flies straight past or at the player.
										iPitch = 0;
									}
								}
								else if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] == ENEMYMD_LOOP )
								{
									// ロールを 0 へ戻す
									int t2 = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ] & ( ( 1 << 12 ) - 1 );
									// Loop start: the roll goes back to 0 with the same short-way
									// rule; once within one step the enemy enters LOOP2.
									int iMax = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MOVEZ];
									int t4 = 0;
									int t1;
									if ( t4 > t2 )
									{
										t1 = t2 - t4;
									}
									else
									{
										t1 = t4 - t2;
									}
									int t3;
									if ( ( ( t1 <= -( 1 << 11 ) ) ? t1 & ( ( 1 << 12 ) - 1 ) : Math.abs( t1 ) ) <= iMax )
									{
										t3 = t4;
										Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] = ENEMYMD_LOOP2;
									}
									else if ( t4 > t2 )
									{
										if ( t2 - t4 <= -( 1 << 11 ) )
										{
											t3 = t2 - iMax;
										}
										else
										{
											t3 = t2 + iMax;
										}
									}
									else
									{
										if ( t4 - t2 <= -( 1 << 11 ) )
										{
											t3 = t2 + iMax;
										}
										else
										{
											t3 = t2 - iMax;
										}
									}
									iRoll = t3 - Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ];
								}
								else if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] == ENEMYMD_LOOP2 )
								{
									// LOOP2 pitches by MOVEX each frame until a full turn is
									// summed, e.g. 24 per frame at level 8 takes 171 frames, then
									// the enemy is active again.
									iPitch = -Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MOVEX];
									Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_LOOPCNT] += Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MOVEX];
									if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_LOOPCNT] >= ( 1 << 12 ) )
									{
										Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] = ENEMYMD_ACTIVE;
									}
								}
								else	// 墜落
								{
									// A shot-down plane's nose is pushed each frame; after 30
									// frames it explodes with a 9-frame effect and vanishes, and
									// continue skips its movement.
									iPitch = 20 * Util3D.cos( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX] ) + 0xFFF >> 12;
									Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FALLCNT] ++;
									if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_FALLCNT] >= 30 )
									{
										// 爆発
										for ( int j = 0 ; j < 16 ; j++ )
										{
											if ( iDamage[j * 2 + 1] != 0 )
											{
												continue;
											}
											iDamage[j * 2 + 1] = 9;
											iDamage[j * 2 + 0] = 1;
											vecDamage[j + 0].x = Mssn.vecEnemy[i * 2 + 0].x;
											vecDamage[j + 0].y = Mssn.vecEnemy[i * 2 + 0].y;
											vecDamage[j + 0].z = Mssn.vecEnemy[i * 2 + 0].z;
											break;
										}
										playSE(3);
										Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] = ENEMYMD_VANISH;
										continue;
									}
									// A falling plane leaves a 5-frame smoke effect every second
									// frame.
									Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_DMGCNT] ++;
									if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_DMGCNT] >= 2 )
									{
										Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_DMGCNT] = 0;
										for ( int j = 0 ; j < 16 ; j++ )
										{
											if ( iDamage[j * 2 + 1] == 0 )
											{
												iDamage[j * 2 + 1] = 5;
												iDamage[j * 2 + 0] = 3;
												vecDamage[j + 0].x = Mssn.vecEnemy[i * 2 + 0].x;
												vecDamage[j + 0].y = Mssn.vecEnemy[i * 2 + 0].y;
												vecDamage[j + 0].z = Mssn.vecEnemy[i * 2 + 0].z;
												break;
											}
										}
									}
								}
								// With 10 HP or less an active enemy wobbles by -64..63 in pitch
								// and roll and smokes; the counter restarts at 0 to -6, so smoke
								// comes every 5 to 11 frames.
								if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] >= ENEMYMD_ACTIVE && Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] <= ENEMYMD_LOOP2 && Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_HP] <= 10 )
								{
									iPitch += Math.abs( Rand.nextInt()  %  128 ) - 64;
									iRoll += Math.abs( Rand.nextInt()  %  128 ) - 64;
									Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_DMGCNT] ++;
									if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_DMGCNT] >= 5 )
									{
										Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_DMGCNT] = 0 - Math.abs( Rand.nextInt()  %  7 );
										for ( int j = 0 ; j < 16 ; j++ )
										{
											if ( iDamage[j * 2 + 1] == 0 )
											{
												iDamage[j * 2 + 1] = 5;
												iDamage[j * 2 + 0] = 2;
												vecDamage[j + 0].x = Mssn.vecEnemy[i * 2 + 0].x;
												vecDamage[j + 0].y = Mssn.vecEnemy[i * 2 + 0].y;
												vecDamage[j + 0].z = Mssn.vecEnemy[i * 2 + 0].z;
												break;
											}
										}
									}
								}
								// The pitch and roll steps are applied in the enemy's own frame,
								// then yaw, pitch and roll are read back with atan2 from the new
								// forward and up vectors, keeping each in 0..4095.
								vecWork2.x = 0;
								vecWork2.y = 0;
								vecWork2.z = (1 << 12);
								vecWork3.x = 0;
								vecWork3.y = (1 << 12);
								vecWork3.z = 0;
								mtxWork2.setIdentity();
								MatRotZ(mtxWork2,iRoll);
								MatRotX( mtxWork2 , iPitch );
								MatRotZ(mtxWork2,Mssn.iEnemy[i*ENEMY_I_CNT+ENEMY_I_ROTZ]);
								MatRotX( mtxWork2 , Mssn.iEnemy[i*ENEMY_I_CNT+ENEMY_I_ROTX] );
								MatRotY( mtxWork2 , Mssn.iEnemy[i*ENEMY_I_CNT+ENEMY_I_ROTY]);
								vecWork2 = mtxWork2.transform( vecWork2 );
								vecWork3 = mtxWork2.transform( vecWork3 );
								Mssn.iEnemy[i*ENEMY_I_CNT+ENEMY_I_ROTY] = atan2( vecWork2.x , vecWork2.z );
								mtxWork2.setIdentity();
								MatRotY( mtxWork2 , -Mssn.iEnemy[i*ENEMY_I_CNT+ENEMY_I_ROTY] );
								vecWork2 = mtxWork2.transform( vecWork2 );
								vecWork3 = mtxWork2.transform( vecWork3 );
								Mssn.iEnemy[i*ENEMY_I_CNT+ENEMY_I_ROTX] = atan2( -vecWork2.y , vecWork2.z );
								mtxWork2.setIdentity();
								MatRotX( mtxWork2 , -Mssn.iEnemy[i*ENEMY_I_CNT+ENEMY_I_ROTX] );
								vecWork3 = mtxWork2.transform( vecWork3 );
								Mssn.iEnemy[i*ENEMY_I_CNT+ENEMY_I_ROTZ] = atan2( -vecWork3.x , vecWork3.y );
								// 進行方向
								vecWork0.x = 0;
								// The heading is rebuilt from the new angles; the move below, the
								// attack test and the lock test all use it.
								vecWork0.y = 0;
								vecWork0.z = ( 1 << 12 );

								mtxWork0.setIdentity();
								MatRotZ( mtxWork0 , Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ] );
								MatRotX( mtxWork0 , Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX] );
								MatRotY( mtxWork0 , Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY] );
								vecWork0 = mtxWork0.transform( vecWork0 );
								Mssn.vecEnemy[i * 2 + 1].x = vecWork0.x;
								Mssn.vecEnemy[i * 2 + 1].y = vecWork0.y;
								Mssn.vecEnemy[i * 2 + 1].z = vecWork0.z;

								// Adding 2048 before the shift rounds the move to the nearest
								// unit.
								Mssn.vecEnemy[i * 2 + 0].x += ( Mssn.vecEnemy[i * 2 + 1].x * iAtn + ( 1 << 11 ) ) >> 12;
								Mssn.vecEnemy[i * 2 + 0].y += ( Mssn.vecEnemy[i * 2 + 1].y * iAtn + ( 1 << 11 ) ) >> 12;
								Mssn.vecEnemy[i * 2 + 0].z += ( Mssn.vecEnemy[i * 2 + 1].z * iAtn + ( 1 << 11 ) ) >> 12;

								// At the ground the enemy is held at 0 with pitch and roll
								// levelled and a heading rebuilt from its yaw alone.
								if ( Mssn.vecEnemy[i * 2 + 0].y < 0 )
								{
									Mssn.vecEnemy[i * 2 + 0].y = 0;
									Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ] = 0;
									Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX] = 0;

									// 進行方向
									vecWork0.x = 0;
									vecWork0.y = 0;
									vecWork0.z = ( 1 << 12 );

									mtxWork0.setIdentity();
									MatRotZ( mtxWork0 , Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ] );
									MatRotX( mtxWork0 , Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX] );
									MatRotY( mtxWork0 , Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY] );
									vecWork0 = mtxWork0.transform( vecWork0 );
									Mssn.vecEnemy[i * 2 + 1].x = vecWork0.x;
									Mssn.vecEnemy[i * 2 + 1].y = vecWork0.y;
									Mssn.vecEnemy[i * 2 + 1].z = vecWork0.z;
								}
							}
						}
						else if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] == ENEMYTYPE_GROUND )
						{
							// Ground units turn 20 per frame and move along that yaw, so they
							// drive in circles.
							Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY] += 20;
							Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY] &= ( 1 << 12 ) - 1;
							vecWork0.x = 0;
							vecWork0.y = 0;
							vecWork0.z = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_SPEED];

							mtxWork0.setIdentity();
							MatRotX( mtxWork0 , Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX] );
							MatRotY( mtxWork0 , Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY] );
							vecWork0 = mtxWork0.transform( vecWork0 );
							Mssn.vecEnemy[i * 2 + 0].x += vecWork0.x;
							Mssn.vecEnemy[i * 2 + 0].y += vecWork0.y;
							Mssn.vecEnemy[i * 2 + 0].z += vecWork0.z;
						}

						// Distance, fire interval and attack only for living enemies; a falling
						// plane keeps its last distance.
						if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] >= ENEMYMD_ACTIVE && Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] <= ENEMYMD_LOOP2 )
						{
							int x = Mssn.vecEnemy[i * 2 + 0].x - _plPos.x;
							int y = Mssn.vecEnemy[i * 2 + 0].y - _plPos.y;
							int z = Mssn.vecEnemy[i * 2 + 0].z - _plPos.z;
							Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST] = ( (long)x ) * x + ( (long)y ) * y + ( (long)z ) * z;
							if ( Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST] < 0 )
							{
								Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST] = Long.MAX_VALUE;
							}

							// Keeps unit() below from getting a zero vector.
							if ( x == 0 && y == 0 && z == 0 )
							{
								y = 1;
							}
							if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ARMINTER] > 0 )
							{
								Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ARMINTER] --;
							}
							// An enemy fires only above level 2, if it is not an object, when its
							// interval is over, with fewer than 8 enemy shots alive, within attack
							// range and while the player is alive.
							if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_LEVEL] > 2 && Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] != ENEMYTYPE_OBJ && Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ARMINTER] == 0 && iEnemyArmCnt < ENEMY_ARM_MAX && Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST] <= ( 11000L * 11000L ) && iResult == RESULT_ALIVE )
							{
								boolean blAtack = false;
								if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] == ENEMYTYPE_GROUND )
								{
									blAtack = true;
								}
								else
								{
									vecWork1.x = x;
									vecWork1.y = y;
									vecWork1.z = z;
									vecWork1.unit();
									int iRot = vecWork1.x * Mssn.vecEnemy[i * 2 + 1].x
										+ vecWork1.y * Mssn.vecEnemy[i * 2 + 1].y
										+ vecWork1.z * Mssn.vecEnemy[i * 2 + 1].z;
									if ( iRot < -15529580 )
									{
										blAtack = true;
									}
								}

								if ( blAtack )
								{
									// First free slot; the shot caps keep one free, as set out at
									// ENEMY_ARM_MAX.
									int iArmNo = 0;
									for ( iArmNo = 0 ; iArmNo < 13 ; iArmNo++ )
									{
										if ( iArm[iArmNo * 4 + 1] == 0 )
										{
											break;
										}
									}
									vecArm[iArmNo * 2 + 0].x = Mssn.vecEnemy[i * 2 + 0].x;
									vecArm[iArmNo * 2 + 0].y = Mssn.vecEnemy[i * 2 + 0].y;
									vecArm[iArmNo * 2 + 0].z = Mssn.vecEnemy[i * 2 + 0].z;
									iEnemyArmCnt ++;
									// Ground units, and every enemy while plane 0 is flown, use
									// gunfire.
									if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] == ENEMYTYPE_GROUND || iPreMode == 0 )
									{
										iArm[iArmNo * 4 + 0] = 2;
										iArm[iArmNo * 4 + 3] = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ATTACKSTR];
										if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] == ENEMYTYPE_GROUND )
										{
											Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ARMINTER] = 15;
											iArm[iArmNo * 4 + 1] = 10;
											vecWork1.x = -x;
											vecWork1.y = -y;
											vecWork1.z = -z;
											vecWork1.unit();
											vecArm[iArmNo * 2 + 1].x = vecWork1.x * 1200 >> 12;
											vecArm[iArmNo * 2 + 1].y = vecWork1.y * 1200 >> 12;
											vecArm[iArmNo * 2 + 1].z = vecWork1.z * 1200 >> 12;
										}
										else
										{
											Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ARMINTER] = 10;
											iArm[iArmNo * 4 + 1] = 10;
											// An enemy plane's gunfire moves along its heading at
											// 1800 plus the enemy's own speed.
											vecArm[iArmNo * 2 + 1].x = Mssn.vecEnemy[i * 2 + 1].x * ( 1800 + Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_SPEED] ) >> 12;
											vecArm[iArmNo * 2 + 1].y = Mssn.vecEnemy[i * 2 + 1].y * ( 1800 + Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_SPEED] ) >> 12;
											vecArm[iArmNo * 2 + 1].z = Mssn.vecEnemy[i * 2 + 1].z * ( 1800 + Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_SPEED] ) >> 12;
										}
									}
									else
									{
										// With plane 1, enemy planes fire 30-frame shots doing
										// double damage; 39 of 100 outcomes (61 to 99) give a
										// homing missile with a 53-frame interval, the others a
										// straight shot with 13.
										iArm[iArmNo * 4 + 1] = 30;
										iArm[iArmNo * 4 + 3] = Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ATTACKSTR] * 2;						// ほーみんぐはダメージがでかい
										if ( Math.abs( Rand.nextInt()  %  100 ) > 60 )
										{
											Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ARMINTER] = 53;
											iArm[iArmNo * 4 + 0] = 3;
										}
										else
										{
											Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ARMINTER] = 13;
											iArm[iArmNo * 4 + 0] = 2;
										}
										vecArm[iArmNo * 2 + 1].x = Mssn.vecEnemy[i * 2 + 1].x * 1200 >> 12;
										vecArm[iArmNo * 2 + 1].y = Mssn.vecEnemy[i * 2 + 1].y * 1200 >> 12;
										vecArm[iArmNo * 2 + 1].z = Mssn.vecEnemy[i * 2 + 1].z * 1200 >> 12;
									}
								}
							}
						}
					}
				}
				

				// Hits, locking, weapons and controls run only while playing, not during the
				// result screen.
				if ( iMode == 23 )
				{
					// 建物処理
					if ( _plSpeed > 0 )
					{
						// A moving plane crashes if any object lies within its radius of the
						// segment it flew this frame.
						for ( int i = 0 ; i < ( Mssn.iHead[3] ) ; i++ )		
						{
							vecWork0.x = Mssn.iObj[i * OBJ_I_CNT + OBJ_I_X];
							vecWork0.y = Mssn.iObj[i * OBJ_I_CNT + OBJ_I_Y];
							vecWork0.z = Mssn.iObj[i * OBJ_I_CNT + OBJ_I_Z];
							if ( collision( _plPos , _plPos_ , vecWork0 , Mssn.iObj[i * OBJ_I_CNT + OBJ_I_COLLI] ) )
							{
								_plThrot = 0;
								_plSpeed = 0;
								iTime = 0;
								iResult = RESULT_CRASH2;
								break;
							}
						}
					}

					// 敵機－弾丸
					for ( int i = 0 ; i < 13 ; i++ )
					{
						// Hit tests use the segment from the shot's previous point to its current
						// one.
						if ( iArm[i * 4 + 1] > 0 )
						{
							vecWork0.x = vecArm[i * 2 + 0].x - vecArm[i * 2 + 1].x;
							vecWork0.y = vecArm[i * 2 + 0].y - vecArm[i * 2 + 1].y;
							vecWork0.z = vecArm[i * 2 + 0].z - vecArm[i * 2 + 1].z;

							// Player shots are tested against enemies that are alive.
							if ( iArm[i * 4 + 0] == 0 || iArm[i * 4 + 0] == 1 )
							{
								for ( int j = 0 ; j < Mssn.iEnemyTotal ; j++ )
								{
									if ( Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_MODE] < ENEMYMD_ACTIVE || Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_MODE] > ENEMYMD_LOOP2 )
									{
										continue;
									}
									vecWork1.x = Mssn.vecEnemy[j * 2 + 0].x;
									vecWork1.y = Mssn.vecEnemy[j * 2 + 0].y;
									vecWork1.z = Mssn.vecEnemy[j * 2 + 0].z;

									// A shot hits only the first enemy it meets; the break below
									// ends its search.
									if ( collision( vecArm[i * 2 + 0] , vecWork0 , vecWork1 , Mssn.iEnemy[j*ENEMY_I_CNT+ENEMY_I_COLLISION] ) )
									{
										iArm[i*4+1] = 0;
										if(iArm[i*4+0]==0)
										{
											iPlayerGunCnt --;
											Mssn.iEnemy[ j*ENEMY_I_CNT + ENEMY_I_HP] -= Pln.bGunStr;
										}
										else
										{
											iMissileCnt --;
											Mssn.iEnemy[ j*ENEMY_I_CNT + ENEMY_I_HP] -= Pln.bMissStr;
										}

										// A kill: explosion and sound, then the enemy falls if it
										// is a flying plane and vanishes otherwise.
										if( Mssn.iEnemy[ j*ENEMY_I_CNT + ENEMY_I_HP] <= 0 )
										{
											playSE(3);
											for ( int k = 0 ; k < 16 ; k++ )
											{
												if(iDamage[k*2+1]==0)
												{
													iDamage[k*2+1]=9;
													iDamage[k*2+0]=1;
													vecDamage[k+0].x=Mssn.vecEnemy[j*2+0].x;
													vecDamage[k+0].y=Mssn.vecEnemy[j*2+0].y;
													vecDamage[k+0].z=Mssn.vecEnemy[j*2+0].z;
													break;
												}
											}
											if ( Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_TYPE] == ENEMYTYPE_PLANE && Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_SPEED] != 0 )
											{
												Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_MODE] = ENEMYMD_DESTROY; // 墜落
												Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_DMGCNT] = 0;
												Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_FALLCNT] = 0;
											}
											else
											{
												Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_MODE] = ENEMYMD_VANISH;
											}

											// The enemy's message, if any, shows for 10 frames.
											if ( Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_MESSAGE] >= 0 )
											{
												strMsg = Mssn.strMsg[Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_MESSAGE]];
												iMsgCnt = 10;
											}
											iPoint = iPoint + Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_POINT];
											iRemEnemy --;
											// ++iEventObjCnt runs only for flagged enemies; once
											// iHead[7] of them are destroyed the remaining count
											// is set to 0, which ends the mission at the next
											// check.
											if ( Mssn.iEnemy[j * ENEMY_I_CNT + ENEMY_I_EVENTOBJ] == 1 && ++iEventObjCnt >= Mssn.iHead[7] )
											{
												iRemEnemy = 0;
											}
											// Releases the first waiting enemy with HP at or after
											// this index, placing it by the same rules as the
											// mission start.
											for(int iObj=j; iObj<Mssn.iEnemyTotal; iObj++)
											{
												if( Mssn.iEnemy[ iObj*ENEMY_I_CNT + ENEMY_I_MODE] == ENEMYMD_NOP && Mssn.iEnemy[ iObj*ENEMY_I_CNT + ENEMY_I_HP] > 0 )
												{
													if ( Mssn.iEnemy[iObj * ENEMY_I_CNT + ENEMY_I_Y] >= 0 )
													{
														Mssn.vecEnemy[iObj * 2 + 0].x = Mssn.iEnemy[iObj * ENEMY_I_CNT + ENEMY_I_X];
														Mssn.vecEnemy[iObj * 2 + 0].y = Mssn.iEnemy[iObj * ENEMY_I_CNT + ENEMY_I_Y];
														Mssn.vecEnemy[iObj * 2 + 0].z = Mssn.iEnemy[iObj * ENEMY_I_CNT + ENEMY_I_Z];
													}
													else
													{
														vecWork0.x = 0;
														vecWork0.y = 0;
														vecWork0.z = Math.abs( Rand.nextInt()  %  Mssn.iEnemy[iObj * ENEMY_I_CNT + ENEMY_I_X]);
							
														mtxWork0.setIdentity();
														if ( Mssn.iEnemy[iObj * ENEMY_I_CNT + ENEMY_I_TYPE] == ENEMYTYPE_PLANE )
														{
															MatRotX( mtxWork0 , Math.abs( Rand.nextInt() %  4096 ) );
														}
														MatRotY( mtxWork0 , Math.abs( Rand.nextInt() %  4096 ) );
														vecWork0 = mtxWork0.transform( vecWork0 );
														Mssn.vecEnemy[iObj * 2 + 0].x = vecWork0.x + _plPos.x;
														if ( vecWork0.y < 0 || Mssn.iEnemy[iObj * ENEMY_I_CNT + ENEMY_I_TYPE] != ENEMYTYPE_PLANE )
														{
															vecWork0.y = 0;
														}
														Mssn.vecEnemy[iObj * 2 + 0].y = vecWork0.y + _plPos.y;
														Mssn.vecEnemy[iObj * 2 + 0].z = vecWork0.z + _plPos.z;
													}
													int x = Mssn.vecEnemy[iObj * 2 + 0].x - _plPos.x;
													int y = Mssn.vecEnemy[iObj * 2 + 0].y - _plPos.y;
													int z = Mssn.vecEnemy[iObj * 2 + 0].z - _plPos.z;
													Mssn.lEnemy[iObj * ENEMY_L_CNT + ENEMY_L_DIST] = ( (long)x ) * x + ( (long)y ) * y + ( (long)z ) * z;
													if(Mssn.lEnemy[ iObj*ENEMY_L_CNT+ENEMY_L_DIST] < 0)
													{
														Mssn.lEnemy[ iObj*ENEMY_L_CNT+ENEMY_L_DIST] = Long.MAX_VALUE;
													}
													Mssn.iEnemy[ iObj * ENEMY_I_CNT + ENEMY_I_MODE] = ENEMYMD_ACTIVE; // 再出現
													break;
												}
											}
										}
										else	//弾痕
										{
											// A non-lethal hit plays sound 4 and shows a 9-frame
											// hit effect at the enemy.
											playSE(4);
											for ( int k = 0 ; k < 16 ; k++ )
											{
												if ( iDamage[k * 2 + 1] == 0 )
												{
													iDamage[k * 2 + 1]=9;
													iDamage[k * 2 + 0]=0;
													vecDamage[k + 0].x=Mssn.vecEnemy[j * 2 + 0].x;
													vecDamage[k + 0].y=Mssn.vecEnemy[j * 2 + 0].y;
													vecDamage[k + 0].z=Mssn.vecEnemy[j * 2 + 0].z;
													break;
												}
											}
										}								
										break;
									}
								}
							}
							else			// 敵の弾
							{
								// Enemy shots are tested against the player's collision radius
								// from the mission file.
								if ( collision( vecArm[i * 2 + 0] , vecWork0 , _plPos , Mssn.iPlayColli ) )
								{
									iArm[i * 4 + 1] = 0;
									iEnemyArmCnt --;
									iPlayHP -= iArm[i * 4 + 3];

									// HP at 0 or less starts the crash: clock to 0, 20 frames of
									// flashing and a longer vibration.
									if ( iPlayHP <= 0 )
									{
										iTime = 0;
										iResult = RESULT_CRASH3;
										iCrash3Time = 20;
										iVibrateTime = 6;
									}
									else
									{
										iVibrateTime = 2;
									}

									// Vibration unless OPT_NOVIB is set: 6 or 2 times 300 ms.
									if((iOption&4)==0)
									{
										Display.getDisplay(parent).vibrate( iVibrateTime*300 );
									}
									blPlayDamage = true;
								}
							}
						}
					}

					// ロックオン
					iPreLockOn = -1;
					// The limit starts just past 25000 squared, so only enemies within LOCKON_DIST
					// qualify and the nearest one inside the forward cone wins.
					long lMin = ( 25000L * 25000L ) + 1;
					for ( int i = 0 ; i < Mssn.iEnemyTotal ; i++ )
					{
						if ( Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] < ENEMYMD_ACTIVE || Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] > ENEMYMD_LOOP2 )
						{
							continue;
						}
						if ( Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST] < lMin )
						{
							vecWork0.x = 0;
							vecWork0.y = 0;
							vecWork0.z = ( 1 << 12 );
							mtxWork0.setIdentity();
							MatRotX( mtxWork0 , _plRot.x );
							MatRotY( mtxWork0 , _plRot.y );
							vecWork0 = mtxWork0.transform( vecWork0 );
							vecWork1.x = Mssn.vecEnemy[i * 2 + 0].x - _plPos.x;
							vecWork1.y = Mssn.vecEnemy[i * 2 + 0].y - _plPos.y;
							vecWork1.z = Mssn.vecEnemy[i * 2 + 0].z - _plPos.z;
							if ( vecWork1.x == 0 && vecWork1.y == 0 && vecWork1.z == 0 )
							{
								vecWork1.y = 1;
							}
							vecWork1.unit();
							// The cone test uses the plane's forward vector from pitch and yaw,
							// not the camera.
							if ( vecWork1.x * vecWork0.x + vecWork1.y * vecWork0.y + vecWork1.z * vecWork0.z > 13953925 )
							{
								iPreLockOn = i;
								lMin = Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST];
							}
						}
					}

					// 武器切り替え
					if ( isPush( iBtnTrg , 0x020000 ) && ( Pln.bFlag & 3 ) == 3 )
					{
						// The star key switches weapon only on a plane that carries both.
						iSetArm ^= 1;
					}
					// Intervals run down every frame whichever weapon is selected.
					if ( iGunInter > 0 )
					{
						iGunInter --;
					}
					if ( iMissileInter > 0 )
					{
						iMissileInter --;
					}
					if ( iSetArm == 0 )
					{
						// Fire Bullet
						if ( isPush( iBtnPre , 0x010000 ) && iGunInter == 0 && ( Pln.bFlag & 1 ) != 0 && iPlayerGunCnt < 4 )
						{
							// Gunfire: held fire key, 3 frames apart, at most 4 shots alive.
							int iArmNo = 0;
							for ( iArmNo = 0 ; iArmNo < 13 ; iArmNo++ )
							{
								if ( iArm[iArmNo * 4 + 1] == 0 )
								{
									break;
								}
							}
							iGunInter = 3;
							iPlayerGunCnt ++;
							iArm[iArmNo * 4 + 1] = 12;				// Arm LifePower(Distance)
							iArm[iArmNo * 4 + 0] = 0;
							vecArm[iArmNo * 2 + 0].x = _plPos.x;
							vecArm[iArmNo * 2 + 0].y = _plPos.y;
							vecArm[iArmNo * 2 + 0].z = _plPos.z;
							vecWork0.x = 0;
							vecWork0.y = 0;
							vecWork0.z = 1800;
							mtxWork0.setIdentity();
							MatRotX( mtxWork0 , _plRot.x );
							MatRotY( mtxWork0 , _plRot.y );
							vecWork0 = mtxWork0.transform( vecWork0 );
							// A gun shot adds the plane's own movement to 1800 along the nose.
							vecArm[iArmNo * 2 + 1].x = _plMov.x + vecWork0.x;
							vecArm[iArmNo * 2 + 1].y = _plMov.y + vecWork0.y;
							vecArm[iArmNo * 2 + 1].z = _plMov.z + vecWork0.z;
							playSE(6);
						}
					}
					else
					{

						// Fire Missile
						if ( isPush( iBtnTrg , 0x010000 ) && iMissileInter == 0 && ( Pln.bFlag & 2 ) != 0 && iMissileCnt == 0 )
						{
							// Missile: a fresh press only, one at a time, 50 frames apart, 40
							// frames of life.
							int iArmNo = 0;
							for ( iArmNo = 0 ; iArmNo < 13 ; iArmNo++ )
							{
								if ( iArm[iArmNo * 4 + 1] == 0 )
								{
									break;
								}
							}
							iMissileInter = 50;
							iMissileCnt ++;
							iArm[iArmNo * 4 + 1] = 40;
							iArm[iArmNo * 4 + 0] = 1;
							vecArm[iArmNo * 2 + 0].x = _plPos.x;
							vecArm[iArmNo * 2 + 0].y = _plPos.y;
							vecArm[iArmNo * 2 + 0].z = _plPos.z;
							vecWork0.x = 0;
							vecWork0.y = 0;
							vecWork0.z = 1500;
							mtxWork0.setIdentity();
							MatRotX( mtxWork0 , _plRot.x );
							MatRotY( mtxWork0 , _plRot.y );
							vecWork0 = mtxWork0.transform( vecWork0 );
							vecArm[iArmNo * 2 + 1].x = vecWork0.x;
							vecArm[iArmNo * 2 + 1].y = vecWork0.y;
							vecArm[iArmNo * 2 + 1].z = vecWork0.z;
							// The current lock target, or -1 for a straight flight.
							iArm[iArmNo * 4 + 2] = iPreLockOn;
							playSE(5);
						}
					}
					// _vec collects this frame's pitch input in x and roll input in z.
					_vec.x = 0;
					_vec.y = 0;
					_vec.z = 0;

					// Rotate Cockpit and Cant
					if ( _plSpeed > 0 )
					{
						// Roll input works only above the ground; the masks are LEFT or KEY_7
						// (0x2004) and RIGHT or KEY_9 (0x8008).
						if ( _plPos.y > 0 )
						{
							if ( isPush(iBtnPre , 0x2004 ) )
							{
								_vec.z = -Pln.iSense[2];
							}
							else if ( isPush(iBtnPre , 0x8008 ) )
							{
								_vec.z = Pln.iSense[2];
							}
						}

						// Pitch input: DOWN or KEY_8 (0x4002) and UP or KEY_5 (0x0801).
						if ( isPush(iBtnPre , 0x4002 ) )
						{
							_vec.x = -Pln.iSense[0];
						}
						else if ( isPush(iBtnPre , 0x0801 ) )
						{
							_vec.x = Pln.iSense[0];
						}

						// iOption bit 2 is OPT_REVERSE, which swaps the pitch direction.
						if ( ( iOption & 2 ) != 0 )
						{
							_vec.x = -_vec.x;
						}
					}
					// Keys 0 to 3 set throttle 0 to 3 on a fresh press.
					if ( isPush(iBtnTrg , 0x40 ) )
					{
						_plThrot = 0;
					}
					else if ( isPush(iBtnTrg , 0x80 ) )
					{
						_plThrot = 1;
					}
					else if ( isPush(iBtnTrg , 0x100 ) )
					{
						_plThrot = 2;
					}
					else if ( isPush(iBtnTrg , 0x200 ) )
					{
						_plThrot = 3;
					}
					// A falling plane ignores pitch input.
					if ( _plFall > 0 )
					{
						_vec.x = 0;
					}
					// Input is applied in the plane's own frame and yaw, pitch and roll are read
					// back with atan2, as for enemies.
					if ( _vec.x != 0 || _vec.z != 0 )
					{
						_vec2.x = 0;
						_vec2.y = 0;
						_vec2.z = ( 1 << 12 );
						_vec3.x = 0;
						_vec3.y = ( 1 << 12 );
						_vec3.z = 0;
						_mat2.setIdentity();
						MatRotZ( _mat2 , _vec.z );
						MatRotX( _mat2 , _vec.x );
						MatRotZ( _mat2 , _plRot.z );
						MatRotX( _mat2 , _plRot.x );
						MatRotY( _mat2 , _plRot.y );
						_vec2 = _mat2.transform( _vec2 );
						_vec3 = _mat2.transform( _vec3 );
						_plRot.y = atan2( _vec2.x , _vec2.z );
						_mat2.setIdentity();
						MatRotY( _mat2 , -_plRot.y );
						_vec2 = _mat2.transform( _vec2 );
						_vec3 = _mat2.transform( _vec3 );
						_plRot.x = atan2( -_vec2.y , _vec2.z );

						_mat2.setIdentity();
						MatRotX( _mat2 , -_plRot.x );
						_vec3 = _mat2.transform( _vec3 );
						_plRot.z = atan2( -_vec3.x , _vec3.y );
					}
				}

				// Banking turns the plane: the yaw changes by sin(roll) * 6 >> 10, 24 per frame at
				// a quarter-turn bank.
				if ( _plSpeed > 0 || _plFall > 0 )
				{
					_plRot.y -= Util3D.sin( _plRot.z ) * 6 >> 10;
				}

				// カメラ セット
				SetView();
				// SetView moves the camera, SetViewMat builds its matrix from the result, and
				// SetPlaneMat uses that matrix, so the order matters.
				SetViewMat();
				SetPlaneMat();

				// 背景アップデート
				CalcBG();
				CalcClowd();

				// In flight the back key or the left soft key acts as retry.
				if ( iMode == 23 && ( isPush(iBtnTrg , 0x100000 ) || isPush(iBtnTrg , 0x040000 ) ) )
				{
					commandAction( cmdRetry, this );
				}
			}

			if ( iMode == 23 )	// Is flight
			{
				// The crash flash counts down first; the mission cannot end while it runs.
				if ( iCrash3Time > 0 )
				{
					iCrash3Time --;
				}
				iTime = iTime - 100;	// 100ms decrement
				// The mission ends when the clock runs out or no enemies remain, but only after
				// any current message has gone.
				if ( ( iCrash3Time <= 0 ) && ( iTime <= 0 || iRemEnemy <= 0 ) )
				{
					iTime = 0;
					if ( strMsg == null )
					{
						if ( iResult != RESULT_ALIVE )
						{
							// The result index 0 to 2 picks the crash text; the score is lost.
							String[] result = { ld.crash,ld.collision, ld.miss_failed };
							iPoint = 0;
							strMsg = result[iResult];
							playSE(3);
						}
						else
						{
							if ( iPoint < 0 )
							{
								iPoint = 0;
							}
							// A surviving player clears with 70 points or more.
							if ( iPoint >= 70 )
							{
								strMsg = ld.mission_clear;
							}
							else
							{
								strMsg = ld.miss_failed;
							}
							// E.g. 85 points adds " 85 " and the point label; the result shows for
							// 50 frames before mode 24 continues.
							strMsg += DigitSpace( iPoint, 3 ) + " " + ld.point;
						}
						iMsgCnt = 50;
						iMode = 24;
					}
				}
			}
			else if ( iMode == 24 )
			{
				// Marks that the next menu or mission select must reset the camera.
				iFromEndFlag = true;
				if ( strMsg == null )
				{
					// Once the result message is gone a better score is saved for this plane and
					// mission.
					if ( iPoint > iHiScore[iPrePlane][iPreMission] )
					{
						iHiScore[iPrePlane][iPreMission] = iPoint;
						gd.setHiScore(iHiScore);
						try{
							rs_game = rs_game.openRecordStore(file , false);
							save(gd);
						}catch(Exception e){
							System.out.println("ERROR(save iHiScore)> "+e.getMessage() );
						}finally{
							try{
								if(rs_game!=null){rs_game.closeRecordStore();}
							}catch(Exception e){
								System.out.println("ERROR(save iHiScore closeRecord)> "+e.getMessage());
							}
							rs_game = null;
						}
					}
					if ( iPoint >=70 )
					{
						// Clearing the highest unlocked mission unlocks the next one and is saved;
						// the third clear leads to the ending, otherwise back to mission select.
						if ( iPreMission >= iClearFlag[iPrePlane] )
						{
							iClearFlag[iPrePlane] ++;
							gd.setClearFlag(iClearFlag);
							try{
								rs_game = rs_game.openRecordStore(file , false);
								save(gd);
							}catch(Exception e){
								System.out.println("ERROR(iClearFlag)> "+e.getMessage());
							}finally{
								try{
									if(rs_game!=null){rs_game.closeRecordStore();}
								}catch(Exception e){
									System.out.println("ERROR(iClearFlag closeRecord)> "+e.getMessage());
								}
								rs_game = null;
							}
							if ( iClearFlag[iPrePlane] == 3 )
							{
								iMode = 18;
							}
							else
							{
								iMode = 16;
							}
						}
						else
						{
							iMode = 16;
						}
					}
					else
					{
						iMode = 16;
					}
				}
			}

			// UI編集
			else if ( iMode == 2 )	
			{
				// The title waits 20 frames before reading keys.
				if ( --iWork0 == 0 )
				{
					iMode = 3;
				}
			}
			else if (iMode == 3)
			{
				// On the title back or left soft key exits, any other key opens the menu.
				if ( iBtnTrg != 0 )
				{
					if ( isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x40000) )
					{
						commandAction( cmdExit, this );	
					}
					else
					{
						iMode = 4;
					}
				}
			}
			else if (iMode == 5 )
			{
				// Moves every menu item to the x of the first and opens the menu on the last
				// chosen item.
				int iWork = iArrayWork2[0];
				iWork0 = iMainCur;
				iMode = iMode + 1;
				for ( int i = 0 ;i < 12 ; i += 2 )
				{
					iArrayWork2[i] = iWork;
				}
			}
			else if ( iMode == 6 )
			{
				// Up and down repeat while held and wrap over the six items.
				if ( isPush(iBtnRep, 0x01) && --iWork0 < 0 )
				{
					iWork0 = 5;
				}
				if ( isPush(iBtnRep, 0x02) && ++iWork0 > 5 )
				{
					iWork0 = 0;
				}
				// Fire or the right soft key chooses the item, and the next frame dispatches on
				// it.
				if ( isPush(iBtnTrg, 0x010000) || isPush(iBtnTrg, 0x080000) )
				{
					iMainCur = iWork0;
					iWork0 = -1;
					iWork1 = 0;
					iMode = iMode + 1;
				}
				if ( isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					commandAction( cmdExit, this );
				}
			}
			else if (iMode == 7)
			{
				// The cursor order matches ss: flight, high score, option, help, language, end.
				if ( iMainCur == 0 )
				{
					iMode = 14;
				}
				else if ( iMainCur == 1 )
				{
					iMode = 8;
				}
				else if ( iMainCur == 2 )
				{
					iMode = 10;
				}
				else if ( iMainCur == 3 )
				{
					iMode = 12;
				}
				else if ( iMainCur == 4 )
				{
					iMode = 28;
				}
				else
				{
					iEndCur = 1;
					preMode = iMode;
					iMode = 27;
				}
			}
			else if (iMode == 15)
			{
				// Up and down wrap over the two planes; fire or the right soft key goes to mission
				// select, star to the plane view.
				if ( isPush(iBtnTrg, 0x01) && --iWork0 < 0 )
				{
					iWork0 = 1;
				}
				if ( isPush(iBtnTrg, 0x02) && ++iWork0 > 1 )
				{
					iWork0 = 0;
				}
				if ( isPush(iBtnTrg, 0x010000) || isPush(iBtnTrg, 0x080000) )
				{
					iPrePlane = iWork0;						
					iMode = 16;
				}
				else if ( isPush(iBtnTrg, 0x020000) )
				{
					iPrePlane = iWork0;
					iMode = 20;
				}
				if ( isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					commandAction( cmdBack, this );
				}
			}
			else if ( iMode == 21 )
			{
				// Each bar grows by 96 per frame up to its target, so a full bar takes 43 frames.
				if ( ( iWork2 += 96 ) > iWork6 )
				{
					iWork2 = iWork6;
				}
				if ( ( iWork3 += 96 ) > iWork7 )
				{
					iWork3 = iWork7;
				}
				if ( ( iWork0 += 96 ) > iWork4 )
				{
					iWork0 = iWork4;
				}
				if ( ( iWork1 += 96 ) > iWork5 )
				{
					iWork1 = iWork5;
				}
				// Arrow keys turn the camera by 64 per frame while held.
				if ( isPush(iBtnPre , 0x01) )
				{
					_vwRot.x += 64;
				}
				if ( isPush(iBtnPre , 0x02) )
				{
					_vwRot.x -= 64;
				}
				if ( isPush(iBtnPre , 0x08) )
				{
					_vwRot.y += 64;
				}
				if ( isPush(iBtnPre , 0x04) )
				{
					_vwRot.y -= 64;
				}
				if ( isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					commandAction( cmdBack, this );
				}
			}
			else if ( iMode == 17 )
			{
				// Up and down wrap over the three missions; fire or the right soft key starts the
				// one under the cursor.
				if ( isPush(iBtnTrg, 0x01) && --iWork0 < 0 )
				{
					iWork0 = 2;
				}
				if ( isPush(iBtnTrg, 0x02) && ++iWork0 > 2 )
				{
					iWork0 = 0;
				}
				if ( isPush(iBtnTrg, 0x010000) || isPush(iBtnTrg, 0x080000) )
				{
					iMssnCur[iPrePlane] = iWork0;
					iPreMission = iWork0;
					iMode = 22;
				}
				if ( isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					commandAction( cmdBack, this );
				}
			}
			else if ( iMode == 9 )
			{
				// Left and right switch the high score tab between the two planes.
				if ( isPush(iBtnRep, 0x04) && --iWork0 < 0 )
				{
					iWork0 = 1;
				}
				if ( isPush(iBtnRep, 0x08) && ++iWork0 > 1 )
				{
					iWork0 = 0;
				}
				if ( isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					commandAction( cmdBack, this );	
				}					
			}
			else if ( iMode == 11 )
			{
				// Up and down choose the row; left or right, with repeat, toggles that row's bit
				// in iOption, which is saved on back.
				if ( isPush(iBtnTrg, 0x01) && --iWork0 < 0 )
				{
					iWork0 = 2;
				}
				if ( isPush(iBtnTrg, 0x02) && ++iWork0 > 2 )
				{
					iWork0 = 0;
				}
				if ( isPush(iBtnRep, 0x0C) )
				{
					iOption ^= 1 << iWork0;
				}
				if ( isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					commandAction( cmdBack, this );	
				}
			}
			else if ( iMode == 29 )
			{
				// Up and down wrap over all languages.
				if ( isPush(iBtnTrg, 0x01) && --iWork0 < 0 )
				{
					iWork0 = strLangFile.length - 1;
				}
				if ( isPush(iBtnTrg, 0x02) && ++iWork0 > strLangFile.length - 1 )
				{
					iWork0 = 0;
				}

				if ( isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					commandAction( cmdBack, this );	
				}
				// Confirming saves the language, reloads the strings and rebuilds the commands
				// with the new labels; the repeat mask means a held key repeats this.
				if ( isPush(iBtnRep, 0x010000) || isPush(iBtnRep, 0x080000) )
				{
					iLanguage = iWork0;		
					gd.setLanguage(iLanguage);
					try{
						rs_game = rs_game.openRecordStore(file , false);
						save(gd);
					}catch(Exception e){
						System.out.println("ERROR(save iLanguage)> "+e.getMessage() );
					}finally{
						try{
							if(rs_game!=null){rs_game.closeRecordStore();}
						}catch(Exception e){
							System.out.println("ERROR(save iLanguage closeRecord)> "+e.getMessage());
						}
						rs_game = null;
					}
					System.out.println( "----------- record Read --------------");
					InputStream in = null;
					byte[] netStringData = null;
					try {
						in = this.getClass().getResourceAsStream("/" + strLangFile[iLanguage] + ".bin");
						// A missing file skips the rest of the frame, including the repaint, and
						// keeps the old strings.
						if (in == null) {
							System.out.println( strLangFile[iLanguage] + ".bin is error");
							continue;
						}
						// The whole resource is taken to be available() bytes and read in one
						// call.
						int size = in.available();
						netStringData = new byte[size];
						in.read(netStringData, 0, size);
					} catch (Exception e) {
						System.out.println("ERROR loadSTR: " + e.getMessage());
					} finally {
						try {
							if (in != null) in.close();
						} catch (Exception ex) {
							System.out.println("ERROR loadSTR inn.close: " + ex.getMessage());
						}
						in = null;
					}
					ByteArrayInputStream byArray = new ByteArrayInputStream(netStringData);
					DataInputStream in1 = new DataInputStream(byArray);	
					try{
						ld = null;
						// The file must hold the 100 strings in the order langData's constructor
						// expects.
						ld = new langData(in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
														in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF());
					}catch(Exception e){
						System.out.println("ERROR: get1> "+e.getMessage());
					}finally{
						try{
							if(in1!=null)in1.close();
							if(byArray!=null)byArray.close();
						}catch(Exception e){System.out.println("ERROR: get1 close dis/bais> "+e.getMessage());}
					}
					// Commands are rebuilt only when the strings loaded.
					cmdExit = null; cmdBack = null; cmdRetry = null; cmdSelect = null;
					if(ld != null){
						cmdExit = new Command(ld.end, Command.SCREEN, 0);
						cmdBack = new Command(ld.back, Command.SCREEN, 7);
						cmdRetry = new Command(ld.retry, Command.SCREEN, 7);
						cmdSelect = new Command(ld.select, Command.SCREEN, 7);
					}
				}
			}
			else if ( iMode == 13 )
			{
				// Right or down goes to the next help page and left or up to the previous one,
				// stopping at the ends.
				if((isPush(iBtnTrg, 0x08) || isPush(iBtnTrg, 0x02)) && ++iWork2 > strHelp.length - 1){
					iWork2 = strHelp.length - 1;
				}
				if((isPush(iBtnTrg, 0x04) || isPush(iBtnTrg, 0x01)) &&  --iWork2 < 0){
					iWork2 = 0;
				}

				// iWork1 cycles by 256 per frame through 0..4095.
				if ( ( iWork1 += 256 ) >= ( 1 << 12 ) )
				{
					iWork1 -= ( 1 << 12 );
				}
				if ( isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					commandAction( cmdBack, this );					
				}
			}
			else if ( iMode == 19 )
			{	 
				// Fire, a soft key or back leaves the ending for the menu.
				if ( isPush(iBtnTrg, 0x010000) || isPush(iBtnTrg, 0x080000) 
					|| isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					iMode = 4;
				}
			}
			else if ( iMode == 27 )		// 終了処理
			{
				// Exit: sets the flag, waits for paint, then releases models, textures and
				// players; the next frame calls doExit.
				exitFlg = true;
				while(fPainting)
				{
					System.out.println("paint wait.");
					repaint();
				}

				// Fig has 7 entries and Tex 11; dispose exceptions are ignored.
				for ( int i = 0 ; i < 7 ; i++ )
				{
					if(Fig[i] != null)
					{
						System.out.println("@exit_dispose: "+strMdlFile[i]+".MBAC");
						try{
							Fig[i].dispose();
						}catch(Exception e){}
					}
				 
				}
				for ( int i = 0 ; i < 11 ; i++ )
				{
					if(Tex[i] != null)
					{
						System.out.println("@exit_dispose: "+strTexFile[i]+".BMP");
						try{
							Tex[i].dispose();
						}catch(Exception e){}
					}
				}
				// _texs2 holds references to Tex[7] to Tex[10].
				for(int i = 0; i < 4; i++) {
				if(_texs2[i] != null)
				{
					System.out.println("@exit_dispose: _texs2["+i+"]");
					try{
						_texs2[i].dispose();
					}catch(Exception e){}
				}
			}
				// Only players 3 to 6 were created.
				for(int i = 3; i < 7; i++) {
					try
					{
						System.out.println("@exit_dispose: Ado["+i+"]");
						Ado[i].close();
					}catch(Exception e){}
				}
			}
			else if ( iMode == 0)	// 読み込み
			{
				System.out.println( " --------- MD_LOADING ----------");
				// Loading runs once per frame in mode 0 and ends in mode 1 on success or 25 on
				// error.
				progress = 0;
				System.out.println("---------------------> load GameData");				
				// The save record is read only while iLanguage is still 0, so fallback tries for
				// other languages skip it.
				if(iLanguage == 0) {			
					try{
						try{
							// Opening without create throws if the store does not exist yet, which
							// marks a new file.
							rs_game = rs_game.openRecordStore(file, false);
						}catch(Exception e){newFile = true;}
						gd = new GameData();
						// A new store gets one record with the default GameData bytes, so
						// getRecord(1) below finds it.
						if(newFile){
							rs_game = rs_game.openRecordStore(file, true);
							byte[] saveData = gd.toBytes();
							rs_game.addRecord(saveData,0,saveData.length);
						}
						get(rs_game.getRecord(1));
						// After get has loaded the saved values into the statics, they are copied
						// back into gd so later saves write the full state.
						gd.setClearFlag(iClearFlag);
						gd.setHiScore(iHiScore);
						gd.setPrePlane(iPrePlane);
						gd.setOption(iOption);
						gd.setLanguage(iLanguage);
					}catch(Exception e){System.out.println("ERROR(make gameData)>"+e.getMessage());errorFlg = true;}
					finally{
						try{
							if(rs_game!=null){rs_game.closeRecordStore();}
						}catch(Exception e){System.out.println("ERROR(make gameData) closeRecord>"+e.getMessage());errorFlg = true;}
						rs_game = null;
					}
				}
				System.out.println( "----------- record Read --------------");
				InputStream in = null;
				byte[] netStringData1 = null;
				try {
						in = this.getClass().getResourceAsStream("/" + strLangFile[iLanguage] + ".bin");
						// A missing language file moves to the next language; after the last one
						// the error screen is shown.
						if (in == null) {
							System.out.println(strLangFile[iLanguage] + ".bin is error");
							if(++iLanguage >= strLangFile.length)
							{
								iMode = 25;
							}
							continue;
						}
						int size1 = in.available();
						netStringData1 = new byte[size1];
						in.read(netStringData1, 0, size1);
				} catch (Exception e) {
					System.out.println("ERROR loadSTR: " + e.getMessage());
					errorFlg = true;
				} finally {
						try {
							if (in != null) in.close();
						} catch (Exception ex) {
							System.out.println("ERROR loadSTR inn.close: "
								+ ex.getMessage());
						}
						in = null;
				}
				ByteArrayInputStream byArray = null;
				DataInputStream in1 = null;
				try{
					byArray = new ByteArrayInputStream(netStringData1);
					in1 = new DataInputStream(byArray);
					// The constructor takes the 100 strings in file order.
					ld = new langData(in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), 
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(),
													in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF(), in1.readUTF());
				}catch(Exception e){System.out.println("ERROR: get1> "+e.getMessage());errorFlg = true;}
				finally{try{if(in1!=null)in1.close();if(byArray!=null)byArray.close();}catch(Exception e){System.out.println("ERROR: dis/bais close "+e.getMessage());errorFlg = true;}}
				progress = 10;
				
				// Any load error so far shows the error screen.
				if ( errorFlg )
				{
					iWork0 = 0;
					iMode = 25;
					continue;
				}
				try{
					int i;
					System.out.println("--------------> load GIF");
					// Images 0 to 15 first; each loop step repaints so the loading screen stays
					// current.
					for(i = 0; i < 16; i++) {
						repaint();
						System.out.println(strImgFile[i]+ ".GIF");
						Img[i] = Image.createImage("/" + strImgFile[i] + ".GIF");
					}
					System.out.println("--------------> load Figure");
					for(i = 0; i < 7; i++) {
						System.out.println(strMdlFile[i]+".MBAC");
						Fig[i] = new Figure("/" + strMdlFile[i] + ".MBAC");
					}
					System.out.println("--------------> load Sound");
					// Sound files 3 to 6 become prefetched MIDI players; a failed sound is logged
					// and loading goes on.
					for(i = 3; i < 7; i++) {
						try {
							in = this.getClass().getResourceAsStream(
								"/" + strSndFile[i] + ".mid");
							Ado[i] = Manager.createPlayer(in, "audio/midi");
						    Ado[i].prefetch();
						}catch (Exception ex) {
							System.out.println("ERROR Load_Sound> " + ex.getMessage());
						} finally {
							try {
								if (in != null) in.close();
							} catch (Exception ex) {
								System.out.println("ERROR Load_Sound close> "+ ex.getMessage());
							}
						}					
					}
					progress = 20;
					System.out.println("------------> load PDT");
					// Each plane file is 64 bytes: flag, number, 20 name bytes, gun and missile
					// strength, 4 speeds, 3 turn steps, acceleration, stall speed and body.
					for(i = 0; i < 2; i++) {
						byte[] netStringData2 = null;
						repaint();
						PlaneData[i] = new Plane();
						try {
							in = this.getClass().getResourceAsStream("/" + strPDTFile[i] + ".PDT");
							int size2 = in.available();
							netStringData2 = new byte[size2];
							in.read(netStringData2, 0, size2);
						}catch (Exception ex) {
							System.out.println("ERROR Load_PDT> " + ex.getMessage());
						} finally {
							try {
								if (in != null) in.close();
							} catch (Exception ex) {
								System.out.println("ERROR Load_PDT close> "+ ex.getMessage());
							}
							in = null;
						}
						byArray = new ByteArrayInputStream(netStringData2);
						in1 = new DataInputStream(byArray);
						try {
							PlaneData[i].bFlag = in1.readByte();
							PlaneData[i].bNo = in1.readByte();
							in1.skipBytes(20);				// 機体名 (20 byte)
							PlaneData[i].bGunStr = in1.readByte();
							PlaneData[i].bMissStr = in1.readByte();

							for(int j = 0; j < 4; j++) {
								PlaneData[i].iSpeed[j] = in1.readInt();
							}
							for(int j = 0; j < 3; j++){
								PlaneData[i].iSense[j] = in1.readInt();
							}
							PlaneData[i].iAccel = in1.readInt();
							PlaneData[i].iStall = in1.readInt();
							PlaneData[i].iBody = in1.readInt();
						}catch(Exception ex){
							System.out.println("ERROR Load_PDT read bai/di> " + ex.getMessage());
						}
						finally {
							try {
								if (in1 != null) in1.close();
								if (byArray != null) byArray.close();
							}catch (Exception ex) {
								System.out.println("ERROR Load_PDT close bai/di> "+ ex.getMessage());
							}
							in1 = null;
							byArray = null;
						}
						// The name is taken from bytes 2 to 21 and trimmed.
						PlaneData[i].strName = new String(netStringData2,2,20).trim();
						netStringData2 = null;
					}
					progress = 30;
					System.out.println("-----------> load MissionData");
					for(i = 0; i < 3; i++) {
						byte[] netStringData3 = null;
						repaint();
						in = this.getClass().getResourceAsStream("/" + strMissionFile[i] + ".BIN");
						try {
							int size3 = in.available();
							netStringData3 = new byte[size3];
							in.read(netStringData3, 0, size3);
						}catch (Exception ex) {
							System.out.println("ERROR Load_MOSSION read> " + ex.getMessage());
						} finally {
							try {
								if (in != null) in.close();
							} catch (Exception ex) {
								System.out.println("ERROR Load_MOSSION close> "+ ex.getMessage());
							}
							in = null;
							// Decoding sits in the finally block, so it runs even when reading
							// failed.
							MissionData[i] = decordMission(netStringData3);
							netStringData3 = null;
						}
					}
					System.out.println("load GIF in Resource");
					// Images 16 to 18 are loaded after the mission files.
					for(i = 16; i < 19; i++) {
						repaint();
						Img[i] = Image.createImage("/" + strImgFile[i] + ".GIF");
					}
					progress = 40;
					System.out.println("-----------> load Texture");										
					for(i = 0; i < 11; i++) 
					{
						repaint();
						System.out.println(strTexFile[i]+".BMP");
						try{
							Tex[i] = new Texture("/" + strTexFile[i] + ".BMP",true);
						} catch(Exception e) {System.out.println("@loadTexture"); e.printStackTrace();}

						// The bar reaches 40 + 10 * 5 = 90 after the last texture and 100 when
						// loading ends.
						progress = 40 + i * 5;
					}
					iMode = 1;
					progress = 100;
				}catch(Exception e){System.out.println("ERROR: " + e.toString() );iWork0 = 0;iMode = 25;};
				// Commands are built from the loaded strings whether or not loading succeeded.
				cmdExit = new Command(ld.end, Command.SCREEN, 0);
				cmdBack = new Command(ld.back, Command.SCREEN, 7);
				cmdRetry = new Command(ld.retry, Command.SCREEN, 7);
				cmdSelect = new Command(ld.select, Command.SCREEN, 7);
				
				// One-time setup after a successful load: random numbers, background corners,
				// clouds, projectile and effect arrays, and textures.
				if ( iMode == 1 )	// 初期化
				{
					Rand = new Random( System.currentTimeMillis() );
					for ( int i = 0 ; i < 4 ; i++ )
					{
						_bgv0[i] = new Vector3D();
					}
					for ( int i = 0 ; i < 9 ; i++ )
					{
						_bgv1[i] = new Vector3D();
					}
					// Corners of the background quad at +-224, z 0.
					_bgv0[0].x = -224;
					_bgv0[0].y = +224;
					_bgv0[1].x = -224;
					_bgv0[1].y = -224;
					_bgv0[2].x =  224;
					_bgv0[2].y = -224;
					_bgv0[3].x =  224;
					_bgv0[3].y = +224;
					System.arraycopy(_cwCmds0,0,_cwCmds,0,_cwCmds0.length);
					// _cwCmds1 is copied to 99, right after the 32 cloud triples.
					System.arraycopy(_cwCmds1,0,_cwCmds,99,_cwCmds1.length);
					for ( int i = 0 ; i < 96 ; i++ )
					{
						// Each cloud coordinate starts at random in -16384..16383.
						_cwCmds[3+i] = Math.abs( Rand.nextInt()  %  ( 1 << 15 )) - ( 1 << 14 );
						_cwCmdsVertex[i] = _cwCmds[3+i];
					}
					iArm       = new int[52];
					vecArm     = new Vector3D[26];
					for (int i=0;i<26;i++) vecArm[i] = new Vector3D();
					iDamage    = new int[32];
					vecDamage  = new Vector3D[16];
					for (int i=0;i<16;i++) vecDamage[i] = new Vector3D();
					// Each model gets the texture with the same index.
					for(int i = 0; i < 7; i++) {
						if(Fig[i]!=null){
							System.out.println( "Fig["+i+"].setTexture");
							Fig[i].setTexture(Tex[i]);
						}
					}
					_texs2[1] = Tex[10];
					_texs2[2] = Tex[8];
					_texs2[3] = Tex[9];
					// _bgMat is a fixed view from the origin along +z with +y up.
					_bgMat.lookAt(_zero,_look0,_up0);
				}
				// Drops keys pressed while loading and fixes the time step of the first frame
				// after the long load.
				accessData(0,0);
				accessData(3,0);
			}
			else if ( iMode == 25 )
			{
				if ( isPush(iBtnTrg, 0x03) )
				{
					iWork0 = 1;
				}
				// On the error screen fire or the right soft key exits.
				if ( isPush(iBtnTrg, 0x010000) || isPush(iBtnTrg, 0x080000) )
				{
					exitFlg = true;
				}
			}
			if(iMode!=iUpdateMode)continue;
			// serviceRepaints waits until paint has finished, so the next frame does not change
			// state while it is drawn.
			repaint();
			serviceRepaints();
			System.gc();
		}
	}

    /**
     * Draws the current mode into the offscreen image g and copies it to the canvas; the flight
     * branch needs Mssn and Pln set by mode 22.
     */
    public void paint(Graphics graphics)
    {
        // Cleared at the end, which the exit mode waits for.
        fPainting = true;
        if (firstFlg)
        {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(-iOrgX, -iOrgY, 240, 320);
            firstFlg = false;
        }
        this.g.setFont(LargeFont);
        this.g.setColor(0, 0, 0);
        // The offscreen image is cleared to black every frame.
        this.g.fillRect(0, 0, 240, 320);
        this.g.setClip(0, 0, 240, 320);
        // Flight and result screens: background, ground, clouds, effects, shots, planes and
        // objects, then the HUD.
        if (iMode == 23 || iMode == 24)
        {
            // Light comes from straight down in world space, turned into camera space.
            vecWork0 = _vwMat.transform(new Vector3D(0, -4096, 0));
            light.setParallelLightDirection(vecWork0);
            light.setParallelLightIntensity(4096);
            light.setAmbientIntensity(3481);
            effect.setTransparency(true);
            layout.setCenter(120, 160);
            effect.setLight(this.light);
            // The background is drawn with a parallel projection of the fixed _bgMat.
            layout.setParallelSize(240, 320);
            layout.setAffineTrans(_bgMat);
            try
            {
                g3.bind(this.g);
                // The four background quads from CalcBG.
                g3.renderPrimitives(this._texs2[0], 0, 0, this.layout, this.effect, 67121152, 4, _bgCmdsVertex, _bgCmdsNormal, _bgCmdsTexture, _bgCmdsColor);
                g3.flush();
            }
            catch(Exception exception3)
            {
                System.out.println("g3_2: bg");
                exception3.printStackTrace();
                try
                {
                    g3.release(this.g);
                }
                catch(Exception exception1)
                {
                    System.out.println("releaseE");
                    exception1.printStackTrace();
                }
                // After a failure the old Graphics3D is released and disposed and a new one is
                // bound; the finally block releases it again.
                g3.dispose();
                g3 = null;
                g3 = new Graphics3D();
                g3.bind(this.g);
            }
            finally
            {
                try
                {
                    g3.release(this.g);
                }
                catch(Exception exception2)
                {
                    System.out.println("release");
                    exception2.printStackTrace();
                }
            }
            // Perspective for everything after the background.
            layout.setPerspective(1, 30000, 683);
            vecWork0.x = 0;
            vecWork0.y = 0;
            vecWork0.z = 0x1000;
            mtxWork0.setIdentity();
            MatRotZ(mtxWork0, _vwRot.z);
            MatRotX(mtxWork0, _vwRot.x);
            MatRotY(mtxWork0, _vwRot.y);
            vecWork0 = mtxWork0.transform(vecWork0);
            // The ground is drawn only for camera pitch outside 2390..3754 and below altitude
            // 19600.
            if((_vwRot.x > 3754 || _vwRot.x < 2390) && _vwPos.y < 19600)
            {
                _mat2.setIdentity();
                // The ground offset uses the camera position modulo 5000, so the ground model
                // repeats every 5000 units.
                _mat2.m03 = -_vwPos.x % 5000;
                _mat2.m13 = -_vwPos.y - 500;
                _mat2.m23 = -_vwPos.z % 5000;
                _mat2.mul(_vwMat, _mat2);
                layout.setAffineTrans(_mat2);
                try
                {
                    g3.bind(this.g);
                    g3.renderFigure(Fig[2], 0, 0, this.layout, this.effect);
                    g3.flush();
                }
                catch(Exception exception5)
                {
                    System.out.println("g3_3: mat");
                    exception5.printStackTrace();
                    try
                    {
                        g3.release(this.g);
                    }
                    catch(Exception exception4)
                    {
                        System.out.println("releaseE");
                        exception4.printStackTrace();
                    }
                    g3.dispose();
                    g3 = null;
                    g3 = new Graphics3D();
                    g3.bind(this.g);
                }
                finally
                {
                    try
                    {
                        g3.release(this.g);
                    }
                    catch(Exception exception5)
                    {
                        System.out.println("release");
                        exception5.printStackTrace();
                    }
                }
            }
            // One bind covers both passes below and is released after them.
            g3.bind(this.g);
            // first pass: clouds and effects, second pass: planes and objects
            for(boolean blCloud = true;;)
            {
                if(!blCloud)
                {
                    effect.setLight(light);
                    layout.setAffineTrans(_plMat);
                    try
                    {
                        // The player's plane from the matrix SetPlaneMat built.
                        g3.renderFigure(Fig[0 + iPrePlane], 0, 0, this.layout, this.effect);
                    }
                    catch(Exception exception5)
                    {
                        System.out.println("g3_4: myPlane");
                        exception5.printStackTrace();
                        try
                        {
                            g3.release(this.g);
                        }
                        catch(Exception exception6)
                        {
                            System.out.println("releaseE");
                            exception6.printStackTrace();
                        }
                        g3.dispose();
                        g3 = null;
                        g3 = new Graphics3D();
                        g3.bind(this.g);
                    }
                    for(int i = 0; i < Mssn.iEnemyTotal; i++)
                    {
                        // Enemies alive or falling, positioned relative to the camera.
                        if(Mssn.iEnemy[ENEMY_I_MODE + i * ENEMY_I_CNT] >= ENEMYMD_ACTIVE && Mssn.iEnemy[ENEMY_I_MODE + i * ENEMY_I_CNT] <= ENEMYMD_LOOP2  || Mssn.iEnemy[ENEMY_I_MODE + i * ENEMY_I_CNT] == ENEMYMD_DESTROY)
                        {
                            int x = 0;
                            int y = 0;
                            int z = 0;
                            x = Mssn.vecEnemy[0 + i * 2].x - _vwPos.x;
                            y = Mssn.vecEnemy[0 + i * 2].y - _vwPos.y;
                            z = Mssn.vecEnemy[0 + i * 2].z - _vwPos.z;
                            // Anything 30000 or more from the camera is skipped.
                            if( y * ( (long) y) + x * ( (long) x) + z * ( (long) z) >= 900000000L)
                            {
                                continue;
                            }
                            mtxWork0.setIdentity();
                            if(Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] == ENEMYTYPE_PLANE)
                            {
                                if(Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_SPEED] != 0)
                                {
                                    // Flying planes are turned a half turn (2048) before their
                                    // roll, pitch and yaw; other types use only pitch and yaw.
                                    MatRotY(mtxWork0, 2048);
                                    MatRotZ(mtxWork0, Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTZ]);
                                    MatRotX(mtxWork0, Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX]);
                                    MatRotY(mtxWork0, Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY]);
                                }
                            }
                            else
                            {
                                MatRotX(mtxWork0, Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTX]);
                                MatRotY(mtxWork0, Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ROTY]);
                            }
                            mtxWork0.m03 = x;
                            mtxWork0.m13 = y;
                            mtxWork0.m23 = z;
                            mtxWork0.mul(_vwMat, mtxWork0);
                            layout.setAffineTrans(mtxWork0);
                            try
                            {
                                // With plane 0 every enemy uses Fig[5]; otherwise the model is 3
                                // plus the enemy's model number plus iPreMode.
                                if(iPreMode == 0)
                                {
                                    g3.renderFigure(Fig[5], 0, 0, layout, effect);
                                }
                                else
                                {
                                    g3.renderFigure(Fig[3 + Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_OBJNUM] + iPreMode], 0, 0, this.layout, this.effect);
                                }
                            }
                            catch(Exception exception5)
                            {
                                System.out.println("g3_5: enemy");
                                exception5.printStackTrace();
                                try
                                {
                                    g3.release(this.g);
                                }
                                catch(Exception exception7)
                                {
                                    System.out.println("releaseE");
                                    exception7.printStackTrace();
                                }
                                g3.dispose();
                                g3 = null;
                                g3 = new Graphics3D();
                                g3.bind(this.g);
                            }
                        }
                    }

                    for(int i = 0; i < Mssn.iHead[3]; i++)
                    {
                        // Static objects, culled at the same 30000 distance (0x35a4e900 is
                        // 900000000).
                        int x = 0;
                        int y = 0;
                        int z = 0;
                        x = Mssn.iObj[i * OBJ_I_CNT + OBJ_I_X] - _vwPos.x;
                        y = Mssn.iObj[i * OBJ_I_CNT + OBJ_I_Y] - _vwPos.y;
                        z = Mssn.iObj[i * OBJ_I_CNT + OBJ_I_Z] - _vwPos.z;
                        if(y * ((long) y) + x * ((long) x) + z * ((long) z) >= 0x35a4e900L)
                        {
                            continue;
                        }
                        mtxWork0.setIdentity();
                        MatRotZ(mtxWork0, Mssn.iObj[i * OBJ_I_CNT + OBJ_I_RZ]);
                        MatRotX(mtxWork0, Mssn.iObj[i * OBJ_I_CNT + OBJ_I_RX]);
                        MatRotY(mtxWork0, Mssn.iObj[i * OBJ_I_CNT + OBJ_I_RY]);
                        mtxWork0.m03 = x;
                        mtxWork0.m13 = y;
                        mtxWork0.m23 = z;
                        mtxWork0.mul(_vwMat, mtxWork0);
                        layout.setAffineTrans(mtxWork0);
                        try
                        {
                            g3.renderFigure(Fig[3 + Mssn.iObj[i * OBJ_I_CNT + OBJ_I_OBJNUM]], 0, 0, this.layout, this.effect);
                        }
                        catch(Exception exception5)
                        {
                            System.out.println("g3_5: object");
                            exception5.printStackTrace();
                            try
                            {
                                g3.release(this.g);
                            }
                            catch(Exception exception8)
                            {
                                System.out.println("releaseE");
                                exception8.printStackTrace();
                            }
                            g3.dispose();
                            g3 = null;
                            g3 = new Graphics3D();
                            g3.bind(this.g);
                        }
                    }

                    // Sprites in the next pass are drawn without the light.
                    effect.setLight(null);
                }
                else
                {
                    // the raw command list is built alongside the individual render calls
                    int i = 0;
                    // iArrayWork starts with a header word; the parts below are appended after it.
                    iArrayWork[i++] = 0xfe000001;
                    layout.setAffineTrans(_vwMat);
                    // Clouds appear only at or above altitude 9000.
                    if(_plPos.y >= 9000)
                    {
                        System.arraycopy(_cwCmds, 1, iArrayWork, i, _cwCmds.length - 2);
                        i += _cwCmds.length - 2;
                        g3.renderPrimitives(_texs2[1], 0, 0, layout, this.effect, 83890240, 32, _cwCmdsVertex, _cwCmdsNormal, _cwCmdsTexture, _cwCmdsColor);
                    }
                    for(int j = 0; j < 16; j++)
                    {
                        // Each live effect is drawn as one sprite relative to the camera, culled
                        // at 30000.
                        if(iDamage[j * 2 + 1] > 0)
                        {
                            iDamageCmd[2] = vecDamage[j * 1 + 0].x - _vwPos.x;
                            iDamageCmd[3] = vecDamage[j * 1 + 0].y - _vwPos.y;
                            iDamageCmd[4] = vecDamage[j * 1 + 0].z - _vwPos.z;
                            iDamageCmdVertex[0] = iDamageCmd[2];
                            iDamageCmdVertex[1] = iDamageCmd[3];
                            iDamageCmdVertex[2] = iDamageCmd[4];
                            if( iDamageCmd[2] * ((long) iDamageCmd[2]) + iDamageCmd[3] * ((long) iDamageCmd[3]) + iDamageCmd[4] * ((long) iDamageCmd[4]) >= 900000000L)
                            {
                                continue;
                            }
                            // Explosions (1) use 3000 in entries 5 and 6, hits (0) 600, smoke (2)
                            // 400 and falling smoke (3) 600; types 1 and 0 set entry 8 to 0x40
                            // while more than 2 frames remain.
                            if(iDamage[j * 2 + 0] == 1)
                            {
                                iDamageCmd[1] = 83955776;
                                iDamageCmd[5] = 3000;
                                iDamageCmd[6] = 3000;
                                if(((iDamage[j * 2 + 1]) > 2))
                                {
                                    iDamageCmd[8] = 0x40;
                                }
                                else
                                {
                                    iDamageCmd[8] = 0;
                                }
                                iDamageCmdCommand = 83890240;
                                iDamageCmdTexture[0] = iDamageCmd[5];
                                iDamageCmdTexture[1] = iDamageCmd[6];
                                iDamageCmdTexture[3] = iDamageCmd[8];
                            }
                            else if(iDamage[j * 2 + 0] == 0)
                            {
                                iDamageCmd[1] = 83955776;
                                iDamageCmd[5] = 600;
                                if(((iDamage[j * 2 + 1]) > 2))
                                {
                                    iDamageCmd[8] = 0x40;
                                }
                                else
                                {
                                    iDamageCmd[8] = 0;
                                }
                                iDamageCmd[6] = 600;
                                iDamageCmdCommand = 83890240;
                                iDamageCmdTexture[0] = iDamageCmd[5];
                                iDamageCmdTexture[1] = iDamageCmd[6];
                                iDamageCmdTexture[3] = iDamageCmd[8];
                            }
                            else if(iDamage[j * 2 + 0] == 2)
                            {
                                iDamageCmd[1] = 83955808;
                                iDamageCmd[5] = 400;
                                iDamageCmd[6] = 400;
                                iDamageCmd[8] = 0;
                                iDamageCmdCommand = 83890272;
                                iDamageCmdTexture[0] = iDamageCmd[5];
                                iDamageCmdTexture[1] = iDamageCmd[6];
                                iDamageCmdTexture[3] = iDamageCmd[8];
                            }
                            else if(iDamage[j * 2 + 0] == 3)
                            {
                                iDamageCmd[1] = 83955808;
                                iDamageCmd[5] = 600;
                                iDamageCmd[6] = 600;
                                iDamageCmd[8] = 0;
                                iDamageCmdCommand = 83890272;
                                iDamageCmdTexture[0] = iDamageCmd[5];
                                iDamageCmdTexture[1] = iDamageCmd[6];
                                iDamageCmdTexture[3] = iDamageCmd[8];
                            }
                            // Entry 10 and texture entry 5 are kept 63 above entry 8 and texture
                            // entry 3.
                            iDamageCmd[10] = iDamageCmd[8] + 63;
                            iDamageCmdTexture[5] = iDamageCmdTexture[3] + 63;
                            System.arraycopy(iDamageCmd, 0, iArrayWork, i, iDamageCmd.length);
                            i += iDamageCmd.length;
                            g3.renderPrimitives(_texs2[2], 0, 0, layout, this.effect, iDamageCmdCommand, 1, iDamageCmdVertex, iDamageCmdNormal, iDamageCmdTexture, iDamageCmdColor);
                        }
                    }

                    if(iCrash3Time > 0)
                    {
                        // During the crash the flash sprite appears on odd frames only.
                        if((iCrash3Time & 1) == 1)
                        {
                            vecWork0.x = 0;
                            vecWork0.y = 0;
                            vecWork0.z = 300;
                            mtxWork0.setIdentity();
                            MatRotX(mtxWork0, _vwRot.x);
                            MatRotY(mtxWork0, _vwRot.y);
                            vecWork0 = mtxWork0.transform(vecWork0);
                            iPlayerDownCmd[5] = 240;
                            iPlayerDownCmd[2] = vecWork0.x;
                            iPlayerDownCmd[3] = vecWork0.y;
                            iPlayerDownCmd[4] = vecWork0.z;
                            iPlayerDownCmdVertex[0] = iPlayerDownCmd[2];
                            iPlayerDownCmdVertex[1] = iPlayerDownCmd[3];
                            iPlayerDownCmdVertex[2] = iPlayerDownCmd[4];
                            System.arraycopy(iPlayerDownCmd, 0, iArrayWork, i, iPlayerDownCmd.length);
                            i += iPlayerDownCmd.length;
                            g3.renderPrimitives(_texs2[2], 0, 0, layout, this.effect, 83890240, 1, iPlayerDownCmdVertex, iPlayerDownCmdNormal, iPlayerDownCmdTexture, iPlayerDownCmdColor);
                        }
                    }
                    for(int j = 0; j < 13; j++)
                    {
                        if(iArm[j * 4 + 1] > 0)
                        {
                            // Gunfire is drawn as a line from the current point to the point one
                            // move ahead, culled on that end point.
                            if(iArm[j * 4 + 0] != 1 && iArm[j * 4 + 0] != 3)
                            {
                                iGunCmd[1] = vecArm[j * 2 + 0].x - _vwPos.x;
                                iGunCmd[2] = vecArm[j * 2 + 0].y - _vwPos.y;
                                iGunCmd[3] = vecArm[j * 2 + 0].z - _vwPos.z;
                                iGunCmd[4] = vecArm[j * 2 + 0].x + vecArm[j * 2 + 1].x - _vwPos.x;
                                iGunCmd[5] = vecArm[j * 2 + 0].y + vecArm[j * 2 + 1].y - _vwPos.y;
                                iGunCmd[6] = vecArm[j * 2 + 0].z + vecArm[j * 2 + 1].z - _vwPos.z;
                                iGunCmdVertex[0] = iGunCmd[1];
                                iGunCmdVertex[1] = iGunCmd[2];
                                iGunCmdVertex[2] = iGunCmd[3];
                                iGunCmdVertex[3] = iGunCmd[4];
                                iGunCmdVertex[4] = iGunCmd[5];
                                iGunCmdVertex[5] = iGunCmd[6];
                                if(iGunCmd[4] * ((long) iGunCmd[4]) + iGunCmd[5] * ((long) iGunCmd[5]) + iGunCmd[6] * ((long) iGunCmd[6]) >= 900000000L)
                                {
                                    continue;
                                }
                                System.arraycopy(iGunCmd, 0, iArrayWork, i, iGunCmd.length);
                                i += iGunCmd.length;
                                g3.renderPrimitives(_texs2[3], 0, 0, layout, this.effect, 33555456, 1, iGunCmdVertex, iGunCmdNormal, iGunCmdTexture, iGunCmdColor);
                            }
                            else
                            {
                                // Missiles are drawn as a sprite at their position.
                                iMissileCmd[2] = vecArm[j * 2 + 0].x - _vwPos.x;
                                iMissileCmd[3] = vecArm[j * 2 + 0].y - _vwPos.y;
                                iMissileCmd[4] = vecArm[j * 2 + 0].z - _vwPos.z;
                                iMissileCmdVertex[0] = iMissileCmd[2];
                                iMissileCmdVertex[1] = iMissileCmd[3];
                                iMissileCmdVertex[2] = iMissileCmd[4];
                                if(iMissileCmd[2] * ((long) iMissileCmd[2]) + iMissileCmd[3] * ((long) iMissileCmd[3]) + iMissileCmd[4] * ((long) iMissileCmd[4]) >= 900000000L)
                                {
                                    continue;
                                }
                                System.arraycopy(iMissileCmd, 0, iArrayWork, i, iMissileCmd.length);
                                i += iMissileCmd.length;
                                g3.renderPrimitives(_texs2[3], 0, 0, layout, this.effect, 83890240, 1, iMissileCmdVertex, iMissileCmdNormal, iMissileCmdTexture, iMissileCmdColor);
                            }
                        }
                    }

                    // The end words are added only when something was appended after the header.
                    if(i > 1)
                    {
                        iArrayWork[i++] = 0x82000000;
                        iArrayWork[i++] = 0x80000000;
                    }
                }
                if(blCloud)
                {
                    blCloud = false;
                    continue;
                }
                break;
            }

            g3.flush();
            g3.release(this.g);
            // A hit this frame turns the whole screen white once.
            if(blPlayDamage)
            {
                this.g.setColor(0xffffff);
                this.g.fillRect(0, 0, 240, 320);
                blPlayDamage = false;
            }
            // compass strip wraps around at 256 pixels
            int ix = 0x58 + (-_plRot.y >> 4) & 0xff;
            // Yaw 0 gives ix = 88, one piece; yaw 2048 gives ix = 88 + (-128) & 0xff = 216, so the
            // strip is drawn in two parts of 40 pixels each.
            if(ix + 80 > 256)
            {
                int iw2 = 256 - ix;
                g.setClip(80, 12, iw2, 14);
                this.g.drawImage(Img[3], 80 - ix, 12, 0x10 | 0x4);
                g.setClip(80 + iw2, 12, ix - 176, 14);
                this.g.drawImage(Img[3], 80 + iw2, 12, 0x10 | 0x4);
            }
            else
            {
                g.setClip(80, 12, 81, 14);
                this.g.drawImage(Img[3], 80 - ix, 12, 0x10 | 0x4);
            }
            g.setClip(0, 0, 240, 320);
            this.g.drawImage(Img[2], 69, 5, 0x10 | 0x4);
            this.g.drawImage(Img[5], 3, 220, 0x10 | 0x4);
            // The altitude strip moves one pixel per 200 units and repeats every 32 pixels, drawn
            // in a 30-pixel window split like the compass.
            int iy2 = 1 - _plPos.y / 200 & 0x1f;
            if(iy2 + 30 > 32)
            {
                int iw2 = 32 - iy2;
                g.setClip(189, 240, 17, iw2);
                this.g.drawImage(Img[1], 189, 240 - iy2, 0x10 | 0x4);
                g.setClip(189, 240 + iw2, 17, iy2 - 2);
                this.g.drawImage(Img[1], 189, 240 + iw2, 0x10 | 0x4);
            }
            else
            {
                g.setClip(189, 240, 17, 30);
                this.g.drawImage(Img[1], 189, 240 - iy2, 0x10 | 0x4);
            }
            g.setClip(0, 0, 240, 320);
            this.g.drawImage(Img[0], 157, 215, 0x10 | 0x4);
            // Speed as three digits, the units digit rightmost; a speed of 1000 or more shows only
            // its last three digits.
            int iwk3 = _plSpeed;
            for(int i = 2; i >= 0; i--)
            {
                this.g.drawImage(Img[6 + iwk3 % 10], 14 + i * 18, 247, 0x10 | 0x4);
                iwk3 /= 10;
            }

            // Altitude divided by 3 as five digits, e.g. 3000 gives 1000 and "01000".
            iwk3 = (_plPos.y + 2) / 3;
            for(int i = 4; i >= 0; i--)
            {
                this.g.drawImage(Img[6 + iwk3 % 10], 160 + i * 15, 287, 0x2 | 0x4);
                iwk3 /= 10;
            }

            this.g.drawImage(Img[4], 0, 0, 0x10 | 0x4);
            this.g.setColor(0xff0000);
            // Radar: each living enemy is placed by its horizontal offset from the player, turned
            // by the plane's yaw, around the radar centre at 32, 32.
            for(int i = 0; i < Mssn.iEnemyTotal; i++)
            {
                if(Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] < ENEMYMD_ACTIVE)
                {
                    continue;
                }
                if(Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] > ENEMYMD_LOOP2)
                {
                    continue;
                }
                int iEz = (Mssn.vecEnemy[i * 2 + 0].z - _plPos.z) / 10;
                int iEx = (Mssn.vecEnemy[i * 2 + 0].x - _plPos.x) / 10;
                long lange = iEz * (long) iEz + iEx * (long) iEx;
                if(lange > 0x7fffffffL)
                {
                    lange = 0x7fffffffL;
                }
                // Radius is distance / 10 / 187, and beyond 16 it grows at half rate, e.g. 32
                // becomes 32 - 8 = 24.
                int iRange = Util3D.sqrt((int) lange) / 187;
                if(iRange >= 0x10)
                {
                    iRange -= iRange - 0x10 >> 1;
                }
                int iAng_h = atan2(iEx, iEz);
                iAng_h -= _plRot.y - 0x400;
                // Within radius 30 the enemy is a 2 x 2 dot, yellow when it is the lock target and
                // a missile is ready; farther away a triangle on the edge points to it.
                if(iRange < 30)
                {
                    iEx = (Util3D.cos(iAng_h) * iRange >> 12) + 32;
                    iEz = -(Util3D.sin(iAng_h) * iRange >> 12) + 32;
                    if(i == iPreLockOn && iSetArm == 1 && iMissileInter == 0)
                    {
                        this.g.setColor(0xffff00);
                    }
                    else
                    {
                        this.g.setColor(0xff0000);
                    }
                    this.g.fillRect(iEx, iEz, 2, 2);
                    continue;
                }
                // out of radar range: arrow on the radar edge
                iEx = (Util3D.cos(iAng_h) * 30 >> 12) + 32;
                iEz = -(Util3D.sin(iAng_h) * 30 >> 12) + 32;
                int[] ix2 = 
                {
                    0, -6, 6
                };
                int iz2[] = 
                {
                    -5, 0, 0
                };
                mtxWork0.setIdentity();
                // The arrow is turned to point out along the enemy's direction.
                MatRotZ(mtxWork0,-iAng_h + 0x400);
                for(int i1 = 0; i1 < 3; i1++)
                {
                    vecWork0.x = ix2[i1];
                    vecWork0.y = iz2[i1];
                    vecWork0.z = 0;
                    vecWork0 = mtxWork0.transform(vecWork0);
                    ix2[i1] = vecWork0.x + iEx;
                    iz2[i1] = vecWork0.y + iEz;
                }

                this.g.setColor(0xff0000);
                this.g.fillTriangle(ix2[0], iz2[0], ix2[1], iz2[1], ix2[2], iz2[2]);
            }

            this.g.setFont(SmallFont);
            this.g.setColor(0xff0000);
            // Time as minutes and seconds, e.g. 125000 ms shows "02:05".
            iwk3 = iTime / 1000;
            String s = DigitZero(iwk3 / 60, 2) + ":" + DigitZero(iwk3 % 60, 2);
            ix = 240 - SmallFont.stringWidth(s) >> 1;
            iy2 = 3 + (Img[2]).getHeight() + 4;
            this.g.drawString(s, ix, iy2, 0x10 | 0x4);
            // iXR and iXL are the right and left edges of the centred Img[2]; text is centred in
            // the right margin, which is iXL wide.
            int iXR = 240 + Img[2].getWidth() >> 1;
            int iXL = 240 - Img[2].getWidth() >> 1;
            // The weapon label shows only on a plane that has both weapons.
            if((Pln.bFlag & 3) == 3)
            {
                if(iSetArm == 0)
                {
                    this.g.drawString(ld.gun, (iXR + ((iXL - iSmallFontWidth * (ld.gun).length()) >> 1)), (5 + Img[2].getHeight() + 4), (0x10) | (0x4));
                }
                else
                {
                    ix = iXR + ((iXL - SmallFont.stringWidth(ld.msl)) >> 1);
                    iy2 = 5 + Img[2].getHeight() + 4;
                    this.g.setColor(0xbf00);
                    this.g.fillRect(ix - 2, iy2 + 1, SmallFont.stringWidth(ld.msl) + 4, iSmallFontHeight);
                    // The missile label is red when a missile can be fired now and black
                    // otherwise.
                    if(iMissileCnt == 0 && iMissileInter == 0)
                    {
                        this.g.setColor(0xff0000);
                    }
                    else
                    {
                        this.g.setColor(0x0);
                    }
                    this.g.drawString(ld.msl, ix, iy2, 0x10 | 0x4);
                    this.g.setColor(0xff0000);
                }
            }
            int iwk_ = iPoint;
            if(iwk_ < 0)
            {
                iwk_ = 0;
            }
            this.g.drawString(DigitSpace(iwk_, 3) + ld.point, (iXR + ((iXL - iSmallFontWidth * (3 + (ld.point).length())) >> 1)), 2, (0x10) | (0x4));
            if(iPlayHP > 0)
            {
                // Damage percent is 100 - HP * 100 / body, capped at 99, e.g. 30 of 120 HP gives
                // 75, shown yellow; up to 50 is white and above 80 red.
                iwk_ = 100 - iPlayHP * 100 / (Pln.iBody);
                if(iwk_ > 99)
                {
                    iwk_ = 99;
                }
                if(iwk_ <= 50)
                {
                    this.g.setColor(0xffffff);
                }
                else if(iwk_ <= 80)
                {
                    this.g.setColor(0xffff00);
                }
                else
                {
                    this.g.setColor(0xff0000);
                }
                this.g.drawString(ld.damage + DigitSpace(iwk_, 2) + "%", (iXR + ((iXL - iSmallFontWidth * (ld.damage.length() + 4)) >> 1)), 20, (0x10) | (0x4));
                this.g.setColor(0xff0000);
            }
            if(strMsg != null)
            {
                this.g.setFont(LargeFont);
                this.g.setColor(0xff0000);
                // A message too wide for the screen is split into lines word by word, each line at
                // most 236 pixels.
                if(LargeFont.stringWidth(strMsg) + 4 >= 240)
                {
                    // word wrap
                    String strWk = strMsg;
                    int iY0 = 142 + 24 + 6 - 30;
                    String strLine = "";
                    boolean fSpace = false;
                    while(true)
                    {
                        int iPointer1 = strWk.indexOf(' ');
                        if(LargeFont.stringWidth(strLine + strWk.substring(0, iPointer1 + 1)) + 4 < 240)
                        {
                            strLine += strWk.substring(0, iPointer1 + 1);
                            strWk = strWk.substring(iPointer1 + 1, strWk.length());
                        }
                        else
                        {
                            fSpace = true;
                        }
                        if(iPointer1 != -1 && !fSpace)
                        {
                            continue;
                        }
                        if(!fSpace)
                        {
                            break;
                        }
                        this.g.drawString(strLine, 120, iY0, (0x40) | (0x1));
                        iY0 += iLargeFontHeight;
                        strLine = "";
                        fSpace = false;
                    }

                    if(LargeFont.stringWidth(strLine + strWk) + 4 < 240)
                    {
                        this.g.drawString(strLine + strWk, 120, iY0, (0x40) | (0x1));
                    }
                    else
                    {
                        this.g.drawString(strLine, 120, iY0, (0x40) | (0x1));
                        iY0 += iLargeFontHeight;
                        this.g.drawString(strWk, 120, iY0, (0x40) | (0x1));
                    }
                }
                else
                {
                    this.g.drawString(strMsg, 120, (142 + 24 + 6 - 30), (0x40) | (0x1));
                }
                // Each paint shows the message one frame less; at 0 it is cleared.
                iMsgCnt--;
                if(iMsgCnt == 0)
                {
                    strMsg = null;
                }
            }
            // Nearest living enemy by the distance run last stored.
            long iLock = Long.MAX_VALUE;
            int iLockNo = -1;
            for(int i = 0; i < Mssn.iEnemyTotal; i++)
            {
                if(Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] >= ENEMYMD_ACTIVE && Mssn.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MODE] <= ENEMYMD_LOOP2 && Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST] < iLock)
                {
                    iLock = Mssn.lEnemy[i * ENEMY_L_CNT + ENEMY_L_DIST];
                    iLockNo = i;
                }
            }

            if(iLockNo != -1)
            {
                vecWork1.x = Mssn.vecEnemy[iLockNo * 2 + 0].x - _vwPos.x;
                vecWork1.y = Mssn.vecEnemy[iLockNo * 2 + 0].y - _vwPos.y;
                vecWork1.z = Mssn.vecEnemy[iLockNo * 2 + 0].z - _vwPos.z;
                if(vecWork1.x != 0 || vecWork1.y != 0 || vecWork1.z != 0)
                {
                    vecWork1.unit();
                    vecWork0.x = 0;
                    vecWork0.y = 0;
                    vecWork0.z = 0x1000;
                    mtxWork0.setIdentity();
                    MatRotZ(mtxWork0, _vwRot.z);
                    MatRotX(mtxWork0, _vwRot.x);
                    MatRotY(mtxWork0, _vwRot.y);
                    vecWork0 = mtxWork0.transform(vecWork0);
                    // nearest enemy outside the view cone: point an arrow at it
                    if(vecWork1.x * vecWork0.x + vecWork1.y * vecWork0.y + vecWork1.z * vecWork0.z < 13953925)
                    {
                        mtxWork0.setIdentity();
                        MatRotY(mtxWork0, -_vwRot.y);
                        MatRotX(mtxWork0, -_vwRot.x);
                        vecWork1 = mtxWork0.transform(vecWork1);
                        int[] iTriX = 
                        {
                            0, 8, 8
                        };
                        int iTriY[] = 
                        {
                            0, -7, 7
                        };
                        int iw = atan2(vecWork1.y, vecWork1.x);
                        iw -= _vwRot.z;
                        iw &= 0xfff;
                        int tx = -(Util3D.cos(iw) * 100 >> 12) + 120;
                        int ty = -(Util3D.sin(iw) * 100 >> 12) + 160;
                        mtxWork0.setIdentity();
                        MatRotZ(mtxWork0, iw);
                        for(int i1 = 0; i1 < 3; i1++)
                        {
                            vecWork0.x = iTriX[i1];
                            vecWork0.y = iTriY[i1];
                            vecWork0.z = 0;
                            vecWork0 = mtxWork0.transform(vecWork0);
                            iTriX[i1] = vecWork0.x + tx;
                            iTriY[i1] = vecWork0.y + ty;
                        }

                        this.g.setColor(0xff0000);
                        this.g.fillTriangle(iTriX[0], iTriY[0], iTriX[1], iTriY[1], iTriX[2], iTriY[2]);
                    }
                }
            }
            // The aiming mark is shown only on a plane with at least one weapon.
            if((Pln.bFlag & 3) != 0)
            {
                this.g.drawImage(Img[17], 120, 160, 1 | 0x2);
            }
        }
        else if(iMode == 2 || iMode == 3 || iMode == 21 || iMode == 4 || iMode == 5 || iMode == 6 || iMode == 7
                || iMode == 28 || iMode == 29 || iMode == 12 || iMode == 13 || iMode == 8 || iMode == 9
                || iMode == 10 || iMode == 11 || iMode == 14 || iMode == 15 || iMode == 16 || iMode == 17)
        {
            // Menu screens share the background, clouds and orbiting plane drawn here and then add
            // their own text.
            vecWork0 = _vwMat.transform(new Vector3D(0, -4096, 0));
            light.setParallelLightDirection(vecWork0);
            light.setParallelLightIntensity(4096);
            light.setAmbientIntensity(3481);
            effect.setTransparency(true);
            layout.setCenter(120, 160);
            layout.setParallelSize(240, 320);
            layout.setAffineTrans(_bgMat);
            try
            {
                g3.bind(this.g);
                g3.renderPrimitives(_texs2[0], 0, 0, this.layout, this.effect, 67121152, 4, _bgCmdsVertex, _bgCmdsNormal, _bgCmdsTexture, _bgCmdsColor);
                g3.flush();
            }
            catch(Exception exception3)
            {
                System.out.println("g3_8: bg");
                exception3.printStackTrace();
                try
                {
                    g3.release(this.g);
                }
                catch(Exception exception1)
                {
                    System.out.println("releaseE");
                    exception1.printStackTrace();
                }
                g3.dispose();
                g3 = null;
                g3 = new Graphics3D();
                g3.bind(this.g);
            }
            finally
            {
                try
                {
                    g3.release(this.g);
                }
                catch(Exception exception2)
                {
                    System.out.println("release");
                    exception2.printStackTrace();
                }
            }
            // Perspective for the clouds and the plane.
            layout.setPerspective(1, 30000, 683);
            // first pass: clouds, second pass: the selected plane
            for(boolean blCloud = true;;)
            {
                if(!blCloud)
                {
                    layout.setAffineTrans(_plMat);
                    effect.setLight(light);
                    try
                    {
                        g3.bind(this.g);
                        g3.renderFigure(Fig[0 + iPrePlane], 0, 0, this.layout, this.effect);
                        g3.flush();
                    }
                    catch(Exception exception5)
                    {
                        System.out.println("g3_9: myPlane");
                        exception5.printStackTrace();
                        g3.dispose();
                        g3 = null;
                        g3 = new Graphics3D();
                        g3.bind(this.g);
                    }
                    finally
                    {
                        try
                        {
                            g3.release(this.g);
                        }
                        catch(Exception exception6)
                        {
                            System.out.println("release");
                            exception6.printStackTrace();
                        }
                    }
                    effect.setLight(null);
                }
                else
                {
                    // In menus the clouds are drawn at any altitude.
                    int i = 0;
                    iArrayWork[i++] = 0xfe000001;
                    System.arraycopy(_cwCmds, 1, iArrayWork, i, _cwCmds.length - 2);
                    i += _cwCmds.length - 2;
                    iArrayWork[i] = 0x80000000;
                    layout.setAffineTrans(_vwMat);
                    try
                    {
                        g3.bind(this.g);
                        g3.renderPrimitives(_texs2[1], 0, 0, this.layout, this.effect, 83890240, 32, _cwCmdsVertex, _cwCmdsNormal, _cwCmdsTexture, _cwCmdsColor);
                        g3.flush();
                    }
                    catch(Exception exception5)
                    {
                        System.out.println("g3_10: primitive(cloud only)");
                        exception5.printStackTrace();
                        try
                        {
                            g3.release(this.g);
                        }
                        catch(Exception exception7)
                        {
                            System.out.println("releaseE");
                            exception7.printStackTrace();
                        }
                        g3.dispose();
                        g3 = null;
                        g3 = new Graphics3D();
                        g3.bind(this.g);
                        for(int j = 0; j < i + 1; j++)
                        {
                        }
                    }
                    finally
                    {
                        try
                        {
                            g3.release(this.g);
                        }
                        catch(Exception exception7)
                        {
                            System.out.println("release");
                            exception7.printStackTrace();
                        }
                    }
                }
                if(blCloud)
                {
                    blCloud = false;
                    continue;
                }
                break;
            }

            if(iMode == 21)
            {
                // plane specification: shadow pass first, then the text itself
                int iBottom = 0;
                // Plane view: each string is drawn twice, first black one pixel down and right,
                // then white.
                this.g.setColor(0, 0, 0);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    String strName = Pln.strName;
                    this.g.setFont(LargeFont);
                    this.g.drawString(strName, (240 - LargeFont.stringWidth(strName)) / 2 + iShadow, 10 + iShadow, 0x10 | 0x4);
                    this.g.setFont(SmallFont);
                    this.g.drawString(ld.rotate1 + " " + ld.rotate2, 2 + iShadow, 317 + iShadow - iBottom, 0x40 | 0x4);

                    int iY = 320 - iSmallFontHeight - iBottom;
                    this.g.drawString(ld.defence, 2 + iShadow, iY - 1 + iShadow, 0x40 | 0x4);
                    // Rank letters from the target value scaled to 56: S above 49, A above 38, B
                    // above 27, else C; e.g. 2048 gives 28 and "B".
                    int iRank = 56 * iWork6 >> 12;
                    this.g.drawString(iRank > 49 ? "S" : iRank > 38 ? "A" : iRank > 27 ? "B" : "C", 135 + iShadow, iY + iShadow, 0x40 | 0x4);
                    if(iShadow == 0)
                    {
                        this.g.drawRect(143, iY - 10, 57, 9);
                        // The bar uses the animated value; 0 to 27 pixels are blue, to 38 green,
                        // to 49 yellow and to 56 red.
                        int iBar = 56 * iWork2 >> 12;
                        if(iBar > 0)
                        {
                            this.g.setColor(0, 0, 255);
                            this.g.fillRect(143, iY - 9, iBar > 27 ? 27 : iBar, 8);
                        }
                        if(iBar > 27)
                        {
                            this.g.setColor(0, 255, 0);
                            this.g.fillRect(170, iY - 9, (iBar > 38 ? 38 : iBar) - 27, 8);
                        }
                        if(iBar > 38)
                        {
                            this.g.setColor(255, 255, 0);
                            this.g.fillRect(181, iY - 9, (iBar > 49 ? 49 : iBar) - 38, 8);
                        }
                        if(iBar > 49)
                        {
                            this.g.setColor(255, 0, 0);
                            this.g.fillRect(192, iY - 9, (iBar > 56 ? 56 : iBar) - 49, 8);
                        }
                        this.g.setColor(255, 255, 255);
                    }

                    iY = iY - iSmallFontHeight + 1;
                    this.g.drawString(ld.attack, 2 + iShadow, iY - 1 + iShadow, 0x40 | 0x4);
                    iRank = 56 * iWork7 >> 12;
                    this.g.drawString(iRank > 49 ? "S" : iRank > 38 ? "A" : iRank > 27 ? "B" : "C", 135 + iShadow, iY + iShadow, 0x40 | 0x4);
                    if(iShadow == 0)
                    {
                        this.g.drawRect(143, iY - 10, 57, 9);
                        int iBar = 56 * iWork3 >> 12;
                        if(iBar > 0)
                        {
                            this.g.setColor(0, 0, 255);
                            this.g.fillRect(143, iY - 9, iBar > 27 ? 27 : iBar, 8);
                        }
                        if(iBar > 27)
                        {
                            this.g.setColor(0, 255, 0);
                            this.g.fillRect(170, iY - 9, (iBar > 38 ? 38 : iBar) - 27, 8);
                        }
                        if(iBar > 38)
                        {
                            this.g.setColor(255, 255, 0);
                            this.g.fillRect(181, iY - 9, (iBar > 49 ? 49 : iBar) - 38, 8);
                        }
                        if(iBar > 49)
                        {
                            this.g.setColor(255, 0, 0);
                            this.g.fillRect(192, iY - 9, (iBar > 56 ? 56 : iBar) - 49, 8);
                        }
                        this.g.setColor(255, 255, 255);
                    }

                    iY = iY - iSmallFontHeight + 1;
                    this.g.drawString(ld.speed, 2 + iShadow, iY + iShadow, 0x40 | 0x4);
                    iRank = 56 * iWork4 >> 12;
                    this.g.drawString(iRank > 49 ? "S" : iRank > 38 ? "A" : iRank > 27 ? "B" : "C", 135 + iShadow, iY + iShadow, 0x40 | 0x4);
                    if(iShadow == 0)
                    {
                        this.g.drawRect(143, iY - 10, 57, 9);
                        int iBar = 56 * iWork0 >> 12;
                        if(iBar > 0)
                        {
                            this.g.setColor(0, 0, 255);
                            this.g.fillRect(143, iY - 9, iBar > 27 ? 27 : iBar, 8);
                        }
                        if(iBar > 27)
                        {
                            this.g.setColor(0, 255, 0);
                            this.g.fillRect(170, iY - 9, (iBar > 38 ? 38 : iBar) - 27, 8);
                        }
                        if(iBar > 38)
                        {
                            this.g.setColor(255, 255, 0);
                            this.g.fillRect(181, iY - 9, (iBar > 49 ? 49 : iBar) - 38, 8);
                        }
                        if(iBar > 49)
                        {
                            this.g.setColor(255, 0, 0);
                            this.g.fillRect(192, iY - 9, (iBar > 56 ? 56 : iBar) - 49, 8);
                        }
                        this.g.setColor(255, 255, 255);
                    }

                    iY = iY - iSmallFontHeight + 1;
                    this.g.drawString(ld.turn, 2 + iShadow, iY + iShadow, 0x40 | 0x4);
                    iRank = 56 * iWork5 >> 12;
                    this.g.drawString(iRank > 49 ? "S" : iRank > 38 ? "A" : iRank > 27 ? "B" : "C", 135 + iShadow, iY + iShadow, 0x40 | 0x4);
                    if(iShadow == 0)
                    {
                        this.g.drawRect(143, iY - 10, 57, 9);
                        int iBar = 56 * iWork1 >> 12;
                        if(iBar > 0)
                        {
                            this.g.setColor(0, 0, 255);
                            this.g.fillRect(143, iY - 9, iBar > 27 ? 27 : iBar, 8);
                        }
                        if(iBar > 27)
                        {
                            this.g.setColor(0, 255, 0);
                            this.g.fillRect(170, iY - 9, (iBar > 38 ? 38 : iBar) - 27, 8);
                        }
                        if(iBar > 38)
                        {
                            this.g.setColor(255, 255, 0);
                            this.g.fillRect(181, iY - 9, (iBar > 49 ? 49 : iBar) - 38, 8);
                        }
                        if(iBar > 49)
                        {
                            this.g.setColor(255, 0, 0);
                            this.g.fillRect(192, iY - 9, (iBar > 56 ? 56 : iBar) - 49, 8);
                        }
                        this.g.setColor(255, 255, 255);
                    }

                    iY = iY - iSmallFontHeight + 2;
                    String strWeapon = ld.weapon;
                    // Weapon line lists the gun and the missile by the plane's flag bits.
                    if((Pln.bFlag & 1) != 0)
                    {
                        strWeapon = strWeapon + " " + ld.gun;
                    }
                    if((Pln.bFlag & 2) != 0)
                    {
                        strWeapon = strWeapon + " " + ld.missile2;
                    }
                    this.g.drawString(strWeapon, 2 + iShadow, iY + iShadow, 0x40 | 0x4);
                    this.g.setColor(255, 255, 255);
                }
            }
            if(iMode == 3)
            {
                // Title screen: title image, press-a-key text wrapped to the screen width, and a
                // small line at the bottom.
                this.g.drawImage(Img[16], 120, 0, 1 | 0x10);
                this.g.setColor(255, 255, 255);
                String pushButton = ld.pushButton;
                if(LargeFont.stringWidth(pushButton) + 4 >= 240)
                {
                    int iY = 172;
                    String strWk = pushButton;
                    String strLine = "";
                    boolean fSpace = false;
                    while(true)
                    {
                        int iSpace = strWk.indexOf(' ');
                        if(LargeFont.stringWidth(strLine + strWk.substring(0, iSpace + 1)) + 4 < 240)
                        {
                            strLine += strWk.substring(0, iSpace + 1);
                            strWk = strWk.substring(iSpace + 1, strWk.length());
                        }
                        else
                        {
                            fSpace = true;
                        }
                        if(iSpace != -1 && !fSpace)
                        {
                            continue;
                        }
                        if(!fSpace)
                        {
                            break;
                        }
                        this.g.setColor(0);
                        for(int iShadow = 1; iShadow >= 0; iShadow--)
                        {
                            this.g.drawString(strLine, iShadow + 240 >> 1, iShadow + iY, 0x40 | 0x1);
                            this.g.setColor(255, 255, 255);
                        }
                        iY += iLargeFontHeight;
                        strLine = "";
                        fSpace = false;
                    }
                    if(LargeFont.stringWidth(strLine + strWk) + 4 < 240)
                    {
                        this.g.setColor(0);
                        for(int iShadow = 1; iShadow >= 0; iShadow--)
                        {
                            this.g.drawString(strLine + strWk, iShadow + 240 >> 1, iShadow + iY, 0x40 | 0x1);
                            this.g.setColor(255, 255, 255);
                        }
                    }
                    else
                    {
                        this.g.setColor(0);
                        for(int iShadow = 1; iShadow >= 0; iShadow--)
                        {
                            this.g.drawString(strLine, iShadow + 240 >> 1, iShadow + iY, 0x40 | 0x1);
                            this.g.drawString(strWk, iShadow + 240 >> 1, iShadow + iY + iLargeFontHeight, 0x40 | 0x1);
                            this.g.setColor(255, 255, 255);
                        }
                    }
                }
                else
                {
                    this.g.setColor(0);
                    for(int iShadow = 1; iShadow >= 0; iShadow--)
                    {
                        this.g.drawString(pushButton, iShadow + 240 >> 1, iShadow + 160 + 12, 0x40 | 0x1);
                        this.g.setColor(255, 255, 255);
                    }
                }
                this.g.setFont(SmallFont);
                this.g.setColor(0);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    this.g.drawString("(C)2004 Sample Games", iShadow + 240 >> 1, iShadow + 320 - 18, 0x10 | 0x1);
                    this.g.setColor(255, 255, 255);
                }
            }
            // Main menu: the chosen item is red and framed by "< >", the others white, each with a
            // black shadow.
            if(iMode >= 5 && iMode <= 7)
            {
                this.g.setFont(LargeFont);
                this.g.setColor(0, 0, 0);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    for(int i = 0; i < 6; i++)
                    {
                        if(iWork0 == i)
                        {
                            if(iShadow == 0)
                            {
                                this.g.setColor(255, 0, 0);
                            }
                            this.g.drawString(" < " + this.ss[i] + " > ", iShadow + 120, iShadow + (iArrayWork2[i * 2 + 1] >> 12), 0x10 | 0x1);
                            if(iShadow == 1)
                            {
                                this.g.setColor(0, 0, 0);
                            }
                            else
                            {
                                this.g.setColor(255, 255, 255);
                            }
                        }
                        else
                        {
                            this.g.drawString(this.ss[i], iShadow + 120, iShadow + (iArrayWork2[i * 2 + 1] >> 12), 0x10 | 0x1);
                        }
                    }
                    this.g.setColor(255, 255, 255);
                }
            }
            else if(iMode == 29)
            {
                // Language list: five names, the chosen one red with "< >".
                this.g.setColor(255, 255, 255);
                this.g.drawString(ld.sel_lang, 240 - LargeFont.stringWidth(ld.sel_lang) >> 1, 12, 0x10 | 0x4);
                int iTop = 18;
                String[] strLang = {ld.english, ld.french, ld.spanish, ld.german, ld.italian};
                this.g.setFont(LargeFont);
                this.g.setColor(0, 0, 0);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    for(int i = 0; i < 5; i++)
                    {
                        if(i == iWork0)
                        {
                            if(iShadow == 0)
                            {
                                this.g.setColor(255, 0, 0);
                            }
                            this.g.drawString(" < " + strLang[i] + " > ", iShadow + 120, iShadow + iTop + iLargeFontHeight + i * (iLargeFontHeight + 2 + 6) + 16, 0x10 | 0x1);
                            if(iShadow == 0)
                            {
                                this.g.setColor(255, 255, 255);
                            }
                            else
                            {
                                this.g.setColor(0, 0, 0);
                            }
                        }
                        else
                        {
                            this.g.drawString(strLang[i], iShadow + 120, iTop + iShadow + iLargeFontHeight + i * (iLargeFontHeight + 2 + 6) + 16, 0x10 | 0x1);
                        }
                    }
                    this.g.setColor(255, 255, 255);
                }
            }
            else if(iMode == 15)
            {
                // plane select table: number column, type column, name column
                int iW0 = 16;
                // Plane table with a number, type and name column; a second type line is drawn
                // unless ld.propeller2 is "@", and then the first row is 15 pixels taller.
                int iW1 = 72;
                int iW2 = 80;
                int iH = 26;
                int iExtra = 0;
                int iW = iW0 + iW1 + iW2;
                this.g.setColor(255, 255, 255);
                this.g.drawString(this.ss[0], 240 - LargeFont.stringWidth(this.ss[0]) >> 1, 12, 0x10 | 0x4);
                int iX = 240 - (iW + 2) >> 1;
                int iY = 115;
                if(!ld.propeller2.equals("@"))
                {
                    iExtra = 15;
                }
                this.g.setColor(0, 191, 0);
                // The chosen row is filled green before the frame is drawn over it.
                if(iWork0 == 0)
                {
                    this.g.fillRect(iX, iY + iWork0 * iH, iW, iH + iExtra);
                }
                else
                {
                    this.g.fillRect(iX, iY + iWork0 * iH + iExtra, iW, iH);
                }
                this.g.setColor(0, 0, 0);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    this.g.drawRect(iX + iShadow, iY + iShadow, iW, (iH << 1) + iExtra);
                    this.g.drawRect(iX + iShadow + 1, iY + iShadow + 1, iW - 2, (iH << 1) + iExtra - 2);
                    this.g.fillRect(iX + iShadow, iY + iShadow + iH + iExtra, iW, 2);
                    this.g.fillRect(iX + iShadow, iY + iShadow + (iH << 1) + iExtra, iW, 2);
                    this.g.fillRect(iX + iShadow + iW0, iY + iShadow, 2, (iH << 1) + iExtra);
                    this.g.fillRect(iX + iShadow + iW0 + iW1, iY + iShadow, 2, (iH << 1) + iExtra);
                    this.g.setFont(LargeFont);
                    this.g.drawString(ld.sel_plane, iShadow + (240 - LargeFont.stringWidth(ld.sel_plane) >> 1), iShadow + 35 + 16 + 20, 0x10 | 0x4);
                    this.g.drawString("1", iX + iShadow + (iW0 - 2 - iLargeFontWidth >> 1) + 2, iY + iShadow + (iH - 2 + iLargeFontHeight >> 1) + 2 - 4 + (iExtra >> 1) - 3, 0x40 | 0x4);
                    this.g.drawString("2", iX + iShadow + (iW0 - 2 - iLargeFontWidth >> 1) + 2, iY + iShadow + (iH - 2 + iLargeFontHeight >> 1) + iH + 2 - 4 + iExtra - 3, 0x40 | 0x4);
                    int iNameY = iY + iShadow + (iH - 2 + iLargeFontHeight >> 1) + 2;
                    String strName = PlaneData[0].strName;
                    this.g.drawString(strName, iX + iShadow + (iW2 - 2 - LargeFont.stringWidth(strName) >> 1) + iW0 + iW1 + 2, iNameY - 1 + (iExtra >> 1) - 2 - 3, 0x40 | 0x4);
                    iNameY += iH;
                    strName = PlaneData[1].strName;
                    this.g.drawString(strName, iX + iShadow + (iW2 - 2 - LargeFont.stringWidth(strName) >> 1) + iW0 + iW1 + 2, iNameY - 1 + iExtra - 2 - 3, 0x40 | 0x4);
                    this.g.setFont(SmallFont);
                    this.g.drawString(ld.propeller1, iX + iShadow + (iW1 - 2 - SmallFont.stringWidth(ld.propeller1) >> 1) + iW0 + 2, iY + iShadow + (iH - 2 + iSmallFontHeight >> 1) + 2 - 3, 0x40 | 0x4);
                    if(!ld.propeller2.equals("@"))
                    {
                        this.g.drawString(ld.propeller2, iX + iShadow + (iW1 - 2 - SmallFont.stringWidth(ld.propeller2) >> 1) + iW0 + 2, iY + iShadow + (iH - 2 + iSmallFontHeight >> 1) + 2 - 3 + iExtra, 0x40 | 0x4);
                    }
                    this.g.drawString(ld.jet, iX + iShadow + (iW1 - 2 - SmallFont.stringWidth(ld.jet) >> 1) + iW0 + 2, iY + iShadow + (iH - 2 + iSmallFontHeight >> 1) + iH + 2 - 3 + iExtra, 0x40 | 0x4);
                    this.g.drawString(ld.chk_plane1, iX, 8 + iY + iShadow + (iH - 2 + iSmallFontHeight >> 1) + iH + 22 + iExtra, 0x40 | 0x4);
                    this.g.drawString(ld.chk_plane2, iX, 8 + iY + iShadow + (iH - 2 + iSmallFontHeight >> 1) + iH + 22 + iSmallFontHeight + iExtra, 0x40 | 0x4);
                    this.g.setColor(255, 255, 255);
                }
            }
            else if(iMode == 17)
            {
                // Mission table of three rows with the plane's name underlined above it.
                int iW = 114;
                int iH = 28;
                this.g.setColor(255, 255, 255);
                this.g.drawString(this.ss[0], 240 - LargeFont.stringWidth(this.ss[0]) >> 1, 12, 0x10 | 0x4);
                int iX = 240 - (iW + 2) >> 1;
                int iY = 120;
                this.g.setColor(0, 191, 0);
                this.g.fillRect(iX, iY + iWork0 * iH, iW, iH);
                this.g.setColor(0, 0, 0);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    this.g.drawRect(iX + iShadow, iY + iShadow, iW, iH * 3);
                    this.g.drawRect(iX + iShadow + 1, iY + iShadow + 1, iW - 2, iH * 3 - 2);
                    this.g.fillRect(iX + iShadow, iY + iShadow + iH, iW, 2);
                    this.g.fillRect(iX + iShadow, iY + iShadow + iH * 2, iW, 2);
                    int iTextY = iShadow + 37 + 16 + 20;
                    this.g.drawString(ld.sel_mission, iShadow + (240 - LargeFont.stringWidth(ld.sel_mission) >> 1), iTextY, 0x40 | 0x4);
                    iTextY += iLargeFontHeight - 1;
                    String strOnboard = ld.onboad + ": " + Pln.strName;
                    this.g.drawString(strOnboard, iShadow + (240 - LargeFont.stringWidth(strOnboard) >> 1), iTextY, 0x40 | 0x4);
                    iTextY += 4;
                    this.g.fillRect(iShadow + (240 - (LargeFont.stringWidth(strOnboard) + 10) >> 1), iTextY, LargeFont.stringWidth(strOnboard) + 10, 2);
                    int iLevelY = iY + iShadow + (iH - 2 + iLargeFontHeight >> 1) + 2;
                    String[] strLevel = {ld.lv_beginner, ld.lv_normal, ld.lv_expert};
                    for(int i = 0; i < 3; i++)
                    {
                        this.g.drawString(strLevel[i], iX + iShadow + (iW - 2 - LargeFont.stringWidth(strLevel[i]) >> 1) + 2, iLevelY - 6, 0x40 | 0x4);
                        iLevelY += iH;
                    }
                    this.g.setColor(255, 255, 255);
                }
            }
            else if(iMode == 9)
            {
                // high scores per plane and level
                int iW0 = 96;
                // High score table for the plane on the chosen tab, three levels with their
                // scores.
                int iW1 = 72;
                int iH = 28;
                int iW = iW0 + iW1;
                this.g.setColor(255, 255, 255);
                this.g.drawString(this.ss[1], 240 - LargeFont.stringWidth(this.ss[1]) >> 1, 12, 0x10 | 0x4);
                int iX = 240 - (iW + 2) >> 1;
                int iY = 117;
                int iTabW = 48;
                int iTabX = 240 - (iTabW + iSmallFontWidth) * 2 >> 1;
                this.g.setFont(SmallFont);
                for(int i = 0; i < 2; i++)
                {
                    // The chosen plane's tab is bright green, the other dark green.
                    if(i == iWork0)
                    {
                        this.g.setColor(0, 191, 0);
                    }
                    else
                    {
                        this.g.setColor(0, 95, 0);
                    }
                    this.g.fillRect((iTabW + iSmallFontWidth) * i + iTabX, 80, iTabW, iSmallFontHeight + 4);
                    this.g.setColor(255, 255, 255);
                    this.g.drawString(PlaneData[i].strName, (iTabW - SmallFont.stringWidth(PlaneData[i].strName) >> 1) + iTabX + (iTabW + iSmallFontWidth) * i, 94, 0x40 | 0x4);
                }
                this.g.setFont(LargeFont);
                this.g.setColor(0);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    this.g.drawRect(iX + iShadow, iY + iShadow, iW, iH * 3);
                    this.g.drawRect(iX + iShadow + 1, iY + iShadow + 1, iW - 2, iH * 3 - 2);
                    this.g.fillRect(iX + iShadow, iY + iShadow + iH, iW, 2);
                    this.g.fillRect(iX + iShadow, iY + iShadow + iH * 2, iW, 2);
                    this.g.fillRect(iX + iShadow + iW0, iY + iShadow, 2, iH * 3);
                    String[] strLevel = {ld.lv_beginner, ld.lv_normal, ld.lv_expert};
                    for(int i = 0; i < 3; i++)
                    {
                        this.g.drawString(strLevel[i], iX + iShadow + (iW0 - 2 - LargeFont.stringWidth(strLevel[i]) >> 1) + 2, iY + iShadow + (iH - 2 + iLargeFontHeight >> 1) + i * iH - 4, 0x40 | 0x4);
                        String strScore = iHiScore[iWork0][i] + " " + ld.point;
                        this.g.drawString(strScore, iX + iShadow + (iW1 - 2 - LargeFont.stringWidth(strScore) >> 1) + iW0 + 2, iY + iShadow + (iH - 2 + iLargeFontHeight >> 1) + i * iH - 4, 0x40 | 0x4);
                    }
                    this.g.setColor(255, 255, 255);
                }
            }
            else if(iMode == 11)
            {
                // options: sound, elevator, vibration; each bit of iOption is one setting
                int iW0 = 80;
                // Option rows for sound, pitch and vibration; the second row grows by 15 when
                // ld.turn_over2 is not "@".
                int iW1 = 80;
                int iH = 21;
                int iExtra = 0;
                int iW = iW0 + iW1;
                this.g.setColor(255, 255, 255);
                this.g.drawString(this.ss[2], 240 - LargeFont.stringWidth(this.ss[2]) >> 1, 12, 0x10 | 0x4);
                int iX = 240 - (iW0 + iW1) >> 1;
                int iY = 50;
                if(!ld.turn_over2.equals("@"))
                {
                    iExtra = 15;
                }
                // The chosen row is filled green in both columns; the column of the current
                // setting is then filled red, left when the bit is 0 and right when it is 1.
                int iRow = 0;
                if(iRow == iWork0)
                {
                    this.g.setColor(0, 191, 0);
                    this.g.fillRect(iX, iY + iRow * (iH + iLargeFontHeight) + iSmallFontHeight, iW0, iH);
                    this.g.fillRect(iX + ((iOption & 1 << iRow) != 0 ? 0 : iW0), iY + iRow * (iH + iLargeFontHeight) + iSmallFontHeight, iW1, iH);
                }
                this.g.setColor(223, 0, 0);
                this.g.fillRect(iX + ((iOption & 1 << iRow) == 0 ? 0 : iW0), iY + iRow * (iH + iLargeFontHeight) + iSmallFontHeight, iW1, iH);
                iRow = 1;
                if(iRow == iWork0)
                {
                    this.g.setColor(0, 191, 0);
                    this.g.fillRect(iX, 16 + iY + iRow * (iH + iLargeFontHeight) + iSmallFontHeight - 1, iW0, iH + iExtra);
                    this.g.fillRect(iX + ((iOption & 1 << iRow) != 0 ? 0 : iW0), 16 + iY + iRow * (iH + iLargeFontHeight) + iSmallFontHeight - 1, iW1, iH + iExtra);
                }
                this.g.setColor(223, 0, 0);
                this.g.fillRect(iX + ((iOption & 1 << iRow) == 0 ? 0 : iW0), 16 + iY + iRow * (iH + iLargeFontHeight) + iSmallFontHeight - 1, iW1, iH + iExtra);
                iRow = 2;
                if(iRow == iWork0)
                {
                    this.g.setColor(0, 191, 0);
                    this.g.fillRect(iX, 32 + iY + iRow * (iH + iLargeFontHeight) + iSmallFontHeight - 1 + iExtra, iW0, iH);
                    this.g.fillRect(iX + ((iOption & 1 << iRow) != 0 ? 0 : iW0), 32 + iY + iRow * (iH + iLargeFontHeight) + iSmallFontHeight + iExtra - 1, iW1, iH);
                }
                this.g.setColor(223, 0, 0);
                this.g.fillRect(iX + ((iOption & 1 << iRow) == 0 ? 0 : iW0), 32 + iY + iRow * (iH + iLargeFontHeight) + iSmallFontHeight + iExtra - 1, iW1, iH);
                this.g.setColor(0, 0, 0);
                this.g.setFont(SmallFont);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    this.g.drawString(ld.sound, 120, iY + iShadow + iSmallFontHeight - 4, 0x40 | 0x1);
                    this.g.drawString(ld.on, iX + iShadow + (iW0 >> 1), iY + iShadow + iSmallFontHeight + (iH >> 1) + 5, 0x40 | 0x1);
                    this.g.drawString(ld.off, iX + iShadow + iW0 + (iW1 >> 1), iY + iShadow + iSmallFontHeight + (iH >> 1) + 5, 0x40 | 0x1);
                    this.g.drawRect(iX + iShadow, iY + iSmallFontHeight + iShadow, iW, iH);
                    this.g.drawRect(iX + iShadow + 1, iY + iSmallFontHeight + iShadow + 1, iW - 2, iH - 2);
                    this.g.fillRect(iX + iShadow + iW0, iY + iSmallFontHeight + iShadow, 2, iH);

                    this.g.drawString(ld.elevator, 120, 16 + iY + iShadow + iSmallFontHeight + 1 * (iH + iLargeFontHeight) - 4 - 1, 0x40 | 0x1);
                    this.g.drawString(ld.normal, iX + iShadow + (iW0 >> 1), 16 + iY + iShadow + (iLargeFontHeight + iH) * 1 + iSmallFontHeight + (iH >> 1) + 5 + (iExtra >> 1) - 1, 0x40 | 0x1);
                    this.g.drawString(ld.turn_over1, iX + iShadow + iW0 + (iW1 >> 1), 16 + iY + iShadow + (iLargeFontHeight + iH) * 1 + iSmallFontHeight + (iH >> 1) + 5 - 1, 0x40 | 0x1);
                    if(!ld.turn_over2.equals("@"))
                    {
                        this.g.drawString(ld.turn_over2, iX + iShadow + iW0 + (iW1 >> 1), 16 + iY + iShadow + (iLargeFontHeight + iH) * 1 + iSmallFontHeight + (iH >> 1) + 5 + iExtra - 1, 0x40 | 0x1);
                    }
                    this.g.drawRect(iX + iShadow, 16 + iY + iSmallFontHeight + 1 * (iH + iLargeFontHeight) + iShadow - 1, iW, iH + iExtra);
                    this.g.drawRect(iX + iShadow + 1, 16 + iY + iSmallFontHeight + 1 * (iH + iLargeFontHeight) + iShadow + 1 - 1, iW - 2, iH - 2 + iExtra);
                    this.g.fillRect(iX + iShadow + iW0, 16 + iY + iSmallFontHeight + 1 * (iH + iLargeFontHeight) + iShadow - 1, 2, iH + iExtra);

                    this.g.drawString(ld.vib, 120, 32 + iY + iShadow + iSmallFontHeight + 2 * (iH + iLargeFontHeight) - 4 + iExtra - 1, 0x40 | 0x1);
                    this.g.drawString(ld.on, iX + iShadow + (iW0 >> 1), 32 + iY + iShadow + (iLargeFontHeight + iH) * 2 + iSmallFontHeight + (iH >> 1) + 5 + iExtra - 1, 0x40 | 0x1);
                    this.g.drawString(ld.off, iX + iShadow + iW0 + (iW1 >> 1), 32 + iY + iShadow + (iLargeFontHeight + iH) * 2 + iSmallFontHeight + (iH >> 1) + 5 + iExtra - 1, 0x40 | 0x1);
                    this.g.drawRect(iX + iShadow, 32 + iY + iSmallFontHeight + 2 * (iH + iLargeFontHeight) + iShadow + iExtra - 1, iW, iH);
                    this.g.drawRect(iX + iShadow + 1, 32 + iY + iSmallFontHeight + 2 * (iH + iLargeFontHeight) + iShadow + iExtra + 1 - 1, iW - 2, iH - 2);
                    this.g.fillRect(iX + iShadow + iW0, 32 + iY + iSmallFontHeight + 2 * (iH + iLargeFontHeight) + iShadow + iExtra - 1, 2, iH);
                    this.g.setColor(255, 255, 255);
                }
            }
            else if(iMode == 13 && keyOn)
            {
                // help page; lines starting with "@" are picture markers
                this.g.setColor(0, 64, 128);
                // Diagonal blue lines on every even i make the help background.
                for(int i = 0; i < 560; i++)
                {
                    if(0 == i % 2)
                    {
                        this.g.drawLine(0, i - 240, 240, i);
                    }
                }
                this.g.setColor(255, 255, 255);
                this.g.setColor(0);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    this.g.drawString(this.ss[3], iShadow + (240 - LargeFont.stringWidth(this.ss[3])) >> 1, iShadow + 4, 0x10 | 0x4);
                    this.g.setColor(255, 255, 255);
                }
                this.g.setColor(255, 0, 0);
                mtxWork0.setIdentity();
                this.g.setFont(SmallFont);
                // iLineY is the text line offset below 25; iIndent shifts text right of a picture
                // while iKeepIndent holds it.
                int iLineY = 0;
                this.g.setColor(255, 255, 255);
                int iIndent = 0;
                int iKeepIndent = 0;
                for(int i = 0; i < strHelp[iWork2].length; i++)
                {
                    // Markers draw HUD images instead of text and move iLineY so the following
                    // lines sit beside the picture.
                    if(strHelp[iWork2][i].equals("@0"))
                    {
                        this.g.drawImage(Img[4], 2, 25 + iLineY - 5, 0x10 | 0x4);
                        iIndent = Img[4].getWidth() + 2;
                        iKeepIndent = 1;
                        iLineY -= 18;
                    }
                    else if(strHelp[iWork2][i].equals("@1"))
                    {
                        iLineY = 25 + Img[4].getHeight() + 10;
                        this.g.setClip(2, 25 + iLineY, Img[2].getWidth(), Img[2].getHeight());
                        this.g.drawImage(Img[2], 2, 25 + iLineY, 0x10 | 0x4);
                        this.g.drawImage(Img[3], 2 + (Img[2].getWidth() >> 1), 25 + iLineY + (Img[2].getHeight() >> 1), 1 | 0x2);
                        this.g.setClip(-iOrgX, -iOrgY, 240, 320);
                        iLineY += 20;
                    }
                    else if(strHelp[iWork2][i].equals("@2"))
                    {
                        this.g.drawImage(Img[5], 2, 25 + iLineY, 0x10 | 0x4);
                        this.g.drawImage(Img[6], 14, 25 + iLineY + 27, 0x10 | 0x4);
                        this.g.drawImage(Img[8], 32, 25 + iLineY + 27, 0x10 | 0x4);
                        this.g.drawImage(Img[6], 50, 25 + iLineY + 27, 0x10 | 0x4);
                        iKeepIndent = 1;
                        iIndent = Img[5].getWidth() + 2;
                        iLineY -= 12;
                    }
                    else if(strHelp[iWork2][i].equals("@3"))
                    {
                        iLineY = 25 + Img[5].getHeight() + 5;
                        this.g.drawImage(Img[0], 2, 25 + iLineY, 0x10 | 0x4);
                        this.g.drawImage(Img[6], 4, 25 + iLineY + 62, 0x10 | 0x4);
                        this.g.drawImage(Img[7], 19, 25 + iLineY + 62, 0x10 | 0x4);
                        this.g.drawImage(Img[8], 34, 25 + iLineY + 62, 0x10 | 0x4);
                        this.g.drawImage(Img[6], 49, 25 + iLineY + 62, 0x10 | 0x4);
                        this.g.drawImage(Img[6], 64, 25 + iLineY + 62, 0x10 | 0x4);
                        iKeepIndent = 1;
                        iIndent = Img[0].getWidth() + 2;
                        iLineY -= 12;
                    }
                    else if(strHelp[iWork2][i].equals("@4"))
                    {
                        int[] iTriX = {33, 27, 39};
                        int[] iTriY = {-6 + iLineY + 25 + 10, 0 + iLineY + 25 + 10, 0 + iLineY + 25 + 10};
                        this.g.setColor(255, 0, 0);
                        this.g.fillTriangle(iTriX[0], iTriY[0], iTriX[1], iTriY[1], iTriX[2], iTriY[2]);
                        iLineY -= 12;
                        this.g.setColor(255, 255, 255);
                    }
                    else if(strHelp[iWork2][i].equals("@"))
                    {
                        // A bare "@" ends the indent after the current line.
                        iKeepIndent = 0;
                    }
                    else if(SmallFont.stringWidth(strHelp[iWork2][i]) + 2 >= 240 - iIndent)
                    {
                        // word wrap, word by word
                        int iX = 0;
                        // Too-wide lines are drawn word by word, moving to a new line when the
                        // next word would pass the right edge.
                        String strWk = strHelp[iWork2][i];
                        int iSpace = strWk.indexOf(' ');
                        while(true)
                        {
                            this.g.setColor(0);
                            for(int iShadow = 1; iShadow >= 0; iShadow--)
                            {
                                this.g.drawString(strWk.substring(0, iSpace + 1), iShadow + 5 + iX + iIndent, iShadow + 25 + iLineY, 0x10 | 0x4);
                                this.g.setColor(255, 255, 255);
                            }
                            iX += SmallFont.stringWidth(strWk.substring(0, iSpace + 1));
                            strWk = strWk.substring(iSpace + 1, strWk.length());
                            int iNextSpace = strWk.indexOf(' ');
                            if(iNextSpace == -1)
                            {
                                break;
                            }
                            if(240 - (5 + iX + iIndent) < SmallFont.stringWidth(strWk.substring(0, iNextSpace)))
                            {
                                iLineY += 12;
                                iX = 5;
                            }
                            iSpace = iNextSpace;
                        }
                        if(240 - (5 + iX + iIndent) < SmallFont.stringWidth(strWk))
                        {
                            iLineY += 12;
                            iX = 5;
                        }
                        this.g.setColor(0);
                        for(int iShadow = 1; iShadow >= 0; iShadow--)
                        {
                            this.g.drawString(strWk, iShadow + 5 + iX + iIndent, iShadow + 25 + iLineY, 0x10 | 0x4);
                            this.g.setColor(255, 255, 255);
                        }
                    }
                    else
                    {
                        this.g.setColor(0);
                        for(int iShadow = 1; iShadow >= 0; iShadow--)
                        {
                            this.g.drawString(strHelp[iWork2][i], iShadow + 5 + iIndent, iShadow + 25 + iLineY, 0x10 | 0x4);
                            this.g.setColor(255, 255, 255);
                        }
                    }
                    // Every help entry, marker or text, adds 12 pixels.
                    iLineY += 12;
                    if(iKeepIndent == 0)
                    {
                        iIndent = 0;
                    }
                }
                this.g.setColor(0);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    // Page number out of the page count, centred at the bottom.
                    this.g.drawString(" " + (iWork2 + 1) + " / " + strHelp.length + " ", iShadow + 240 >> 1, iShadow + 320 - iSmallFontHeight, 0x10 | 0x1);
                    this.g.setColor(255, 255, 255);
                }
                keyOn = true;
            }
        }
        else if(iMode == 19)
        {
            // ending screen
            this.g.setColor(0, 0, 0);
            this.g.fillRect(-iOrgX, -iOrgY, 240, 320);
            // Ending image centred, the congratulation texts above it, and one of two endings
            // chosen by iWork0.
            this.g.drawImage(Img[18], (240 - Img[18].getWidth()) / 2, (320 - Img[18].getHeight()) / 2, 0x10 | 0x4);
            this.g.setColor(0, 0, 0);
            for(int iShadow = 1; iShadow >= 0; iShadow--)
            {
                this.g.setFont(LargeFont);
                this.g.drawString(ld.congratulation1, 5 + iShadow, (320 - Img[18].getHeight()) / 2 + 20, 0x10 | 0x4);
                String congratulation2 = ld.congratulation2;
                if(LargeFont.stringWidth(congratulation2) + 4 >= 240)
                {
                    int iY = (320 - Img[18].getHeight()) / 2 + 10 + iLargeFontHeight + 20;
                    String strWk = congratulation2;
                    String strLine = "";
                    boolean fSpace = false;
                    while(true)
                    {
                        int iSpace = strWk.indexOf(' ');
                        if(LargeFont.stringWidth(strLine + strWk.substring(0, iSpace + 1)) + 4 < 240)
                        {
                            strLine += strWk.substring(0, iSpace + 1);
                            strWk = strWk.substring(iSpace + 1, strWk.length());
                        }
                        else
                        {
                            fSpace = true;
                        }
                        if(iSpace != -1 && !fSpace)
                        {
                            continue;
                        }
                        if(!fSpace)
                        {
                            break;
                        }
                        this.g.drawString(strLine, 120, iY, 0x40 | 0x1);
                        iY += iSmallFontHeight + 3;
                        strLine = "";
                        fSpace = false;
                    }
                    if(LargeFont.stringWidth(strLine + strWk) + 4 < 240)
                    {
                        this.g.drawString(strLine + strWk, 120, iY, 0x40 | 0x1);
                    }
                    else
                    {
                        this.g.drawString(strLine, 120, iY, 0x40 | 0x1);
                        this.g.drawString(strWk, 120, iY + iSmallFontHeight + 3, 0x40 | 0x1);
                    }
                }
                else
                {
                    this.g.drawString(congratulation2, 120, (320 - Img[18].getHeight()) / 2 + 10 + iLargeFontHeight + 20, 0x40 | 0x1);
                }
                this.g.setFont(SmallFont);
                String ending;
                if(iWork0 == 0)
                {
                    ending = ld.ending1;
                }
                else
                {
                    ending = ld.ending2;
                }
                if(LargeFont.stringWidth(ending) + 4 >= 240)
                {
                    int iY = 178;
                    String strWk = ending;
                    String strLine = "";
                    boolean fSpace = false;
                    while(true)
                    {
                        int iSpace = strWk.indexOf(' ');
                        if(LargeFont.stringWidth(strLine + strWk.substring(0, iSpace + 1)) + 4 < 240)
                        {
                            strLine += strWk.substring(0, iSpace + 1);
                            strWk = strWk.substring(iSpace + 1, strWk.length());
                        }
                        else
                        {
                            fSpace = true;
                        }
                        if(iSpace != -1 && !fSpace)
                        {
                            continue;
                        }
                        if(!fSpace)
                        {
                            break;
                        }
                        this.g.drawString(strLine, 120, iY, 0x40 | 0x1);
                        iY += iSmallFontHeight - 1;
                        strLine = "";
                        fSpace = false;
                    }
                    if(LargeFont.stringWidth(strLine + strWk) + 4 < 240)
                    {
                        this.g.drawString(strLine + strWk, 120, iY, 0x40 | 0x1);
                    }
                    else
                    {
                        this.g.drawString(strLine, 120, iY, 0x40 | 0x1);
                        this.g.drawString(strWk, 120, iY + iSmallFontHeight - 1, 0x40 | 0x1);
                    }
                }
                else
                {
                    this.g.drawString(ending, 120, 178, 0x40 | 0x1);
                }
                this.g.setColor(255, 255, 255);
            }
        }
        else if(iMode == 0)
        {
            // Loading screen with a bar whose fill width is progress.
            this.g.setFont(LargeFont);
            this.g.setColor(255, 255, 255);
            this.g.drawString("Loading, ", 70, 160 - iLargeFontHeight - 20, 0x10 | 0x4);
            this.g.drawString("please wait..", 70 + iLargeFontWidth * 5, 160 + iLargeFontHeight - 20, 0x40 | 0x4);
            this.g.setColor(255, 255, 255);
            this.g.drawRect(70, 180, 103, 11);
            this.g.fillRect(72, 182, progress, 8);
        }
        else if(iMode == 27)
        {
            this.g.setColor(0, 0, 0);
            this.g.fillRect(0, 0, 240, 320);
        }
        else if(iMode == 25)
        {
            // Error screen with an end button; run exits on fire or the right soft key.
            this.g.setColor(0, 0, 0);
            this.g.fillRect(-iOrgX, -iOrgY, 240, 320);
            this.g.setColor(255, 255, 255);
            this.g.drawString(ld.error_occured, 240 - LargeFont.stringWidth(ld.error_occured) >> 1, 155, 0x40 | 0x4);
            this.g.setColor(0xbf00);
            this.g.fillRect(90, 170, 60, 28);
            this.g.setColor(0xffffff);
            this.g.drawString(ld.end, 120, 188, 0x40 | 0x1);
        }
        else if(iMode != 1 && iMode != 16 && iMode != 22 && iMode != 4 && iMode != 14)
        {
            // Any other mode shows the error text and switches to the error screen.
            System.out.println("@MD ERR iMode: " + iMode);
            this.g.setColor(0, 0, 0);
            this.g.fillRect(-iOrgX, -iOrgY, 240, 320);
            this.g.setColor(255, 255, 255);
            this.g.drawString(ld.error_occured, 240 - LargeFont.stringWidth(ld.error_occured) >> 1, 320 + iLargeFontHeight >> 1, 0x10 | 0x4);
            iMode = 25;
        }
        else
        {
            // Modes 1, 4, 14, 16 and 22 only prepare state in run and draw nothing themselves.
            System.out.println("@MD_TITLE iMode: " + iMode);
        }

        // The offscreen image is anchored at the bottom centre of the canvas.
        graphics.drawImage(offscreen, getWidth() >> 1, getHeight(), (Graphics.BOTTOM) | (Graphics.HCENTER));
        // On exit the Graphics3D is disposed after the last frame has been copied.
        if(exitFlg)
        {
            System.out.println("@Pa exit");
            if(g3 != null)
            {
                try
                {
                    System.out.println("@Pa g3_dispose");
                    this.g3.dispose();
                }
                catch(Exception e)
                {
                }
            }
        }
        fPainting = false;
    }

	// op 0: fetch and clear pressed keys, 1: mark key bit, 2: fetch and clear resume flag, 3: set resume flag
	static synchronized int accessData(int op, int bit) {
		// synchronized on the class, so a press from the key callback cannot fall between run
		// reading iPreKey and clearing it. E.g. a fire press sets 0x10000, the next frame gets it
		// once as iBtnTrg, and later frames get 0 even if the key is still held.
		int iReturn = 0;
		
		if( 0 == op ) {
			iReturn = iPreKey;
			iPreKey = 0;
		}
		else if( 1 == op ) {
			iPreKey |= (( 1 ) << bit);
		}
		else if( 2 == op ) {
			iReturn = (blResumed) ? 1 : 0;
			blResumed = false;
		}
		else if( 3 == op ) {
			blResumed = true;
		}
		
		return iReturn;
	}

	/**
	 * True if any of the bits is set, e.g. 0x2004 matches LEFT or KEY_7.
	 */
	boolean isPush(int iKey, int iFlag) {
		return ((iKey & iFlag) != 0);
	}


	/**
	 * Resets camera and plane rotation and sets _plMov to 600 along z; CalcClowd subtracts _plMov
	 * each frame, so the clouds keep drifting in menus where nothing else changes it.
	 */
	static void InitScene() { _vwPos.x = 0; _vwPos.y = 0; _vwPos.z = 0; _vwRot.x = 0; _vwRot.y = 0; _vwRot.z = 0; _plRot.x = 0; _plRot.y = 0; _plRot.z = 0; _plMov.x = 0; _plMov.y = 0; _plMov.z = 600; };
	/**
	 * Each helper premultiplies, m = R * m, so rotations apply in call order: Z, X, Y means roll,
	 * then pitch, then yaw. All three use the shared _mat.
	 */
	static void MatRotX(AffineTrans m, int a) { _mat.rotationX(a); m.mul(_mat, m); };
	static void MatRotY(AffineTrans m, int a) { _mat.rotationY(a); m.mul(_mat, m); };
	static void MatRotZ(AffineTrans m, int a) { _mat.rotationZ(a); m.mul(_mat, m); };

	/**
	 * Places the camera 1300 units behind the plane on the line from the old camera, raised in the
	 * camera's up direction, and keeps it at least 300 high.
	 */
	static void SetView() {
		int		a;

		// The roll difference is wrapped into -2047..2048 and an eighth of it is added, rounded
		// outward, e.g. a = 100 adds 13.
		if ((_plSpeed > 0) || (_plFall > 0)) {
			// ease the view roll towards the plane roll, taking the short way round
			a = _plRot.z - _vwRot.z; if (a < (0 - (2048 - 1))) { a += (1 << 12); _vwRot.z -= (1 << 12); } else if (a > 2048) { a -= (1 << 12); _vwRot.z += (1 << 12); }; a = (a << 12) / 8; a = (a < 0) ? (a - ((1 << 12) - 1)) : (a + ((1 << 12) - 1));	_vwRot.z += (a >> 12);
			// Pitch and yaw follow the plane at once.
			_vwRot.x = _plRot.x; _vwRot.y = _plRot.y;
			_vec.x = _plPos.x - _vwPos.x; _vec.y = _plPos.y - _vwPos.y; _vec.z = _plPos.z - _vwPos.z;
			// The direction from camera to plane scaled to 1300; both choices of iPreMode give the
			// same distance.
			_vec.unit(); _vec.x = (_vec.x * (iPreMode == 0 ? 1300 : 1300)) >> 12; _vec.y = (_vec.y * (iPreMode == 0 ? 1300 : 1300)) >> 12; _vec.z = (_vec.z * (iPreMode == 0 ? 1300 : 1300)) >> 12;
			// The camera is raised 100 with plane 0 and 120 with plane 1, in the camera's own up
			// direction.
			vecWork0.x = 0; vecWork0.y = iPreMode == 0 ? 100 : 120; vecWork0.z = 0;
			mtxWork0.setIdentity(); MatRotZ(mtxWork0, _vwRot.z); MatRotX(mtxWork0, _vwRot.x); MatRotY(mtxWork0, _vwRot.y);
			vecWork0 = mtxWork0.transform(vecWork0);
			_vwPos.x = _plPos.x - _vec.x + vecWork0.x; _vwPos.y = _plPos.y - _vec.y + vecWork0.y; _vwPos.z = _plPos.z - _vec.z + vecWork0.z;

		}

		// Below 300 the camera is held at 300 and pitched to look at the plane, e.g. a plane at 0
		// gives atan2(300, 1300).
		if (_vwPos.y < 300) { _vwPos.y = 300; _vwRot.x = atan2(300 - _plPos.y, 1300); };
	};

	/**
	 * Builds the view matrix for a camera at the origin; every caller places things relative to
	 * _vwPos before multiplying, which keeps coordinates small.
	 */
	static void SetViewMat() {
		_vwMat.setIdentity(); MatRotZ(_vwMat, _vwRot.z); MatRotX(_vwMat, _vwRot.x); MatRotY(_vwMat, _vwRot.y);
		// Forward and up are turned by the camera rotation and passed to lookAt.
		_look = _vwMat.transform(_look0);
		_up = _vwMat.transform(_up0);
		_vwMat.lookAt(_zero, _look, _up);
	};


	/**
	 * Plane matrix: its rotation, its position relative to the camera, then the view matrix.
	 */
	static void SetPlaneMat() {
		_plMat.setIdentity();
		MatRotZ(_plMat, _plRot.z); MatRotX(_plMat, _plRot.x); MatRotY(_plMat, _plRot.y);
		_plMat.m03 = _plPos.x - _vwPos.x; _plMat.m13 = _plPos.y - _vwPos.y; _plMat.m23 = _plPos.z - _vwPos.z; _plMat.mul(_vwMat, _plMat);
	};

	

	/**
	 * Scrolls the background with the camera: the quad is turned by the roll, and yaw and pitch
	 * move the texture, which is split at its wrap point into four quads.
	 */
	static void CalcBG() {
		int		i, t, u, v, w;

		_mat2.m03 = _mat2.m13 = _mat2.m23 = 0; _mat2.rotationZ(0 - _vwRot.z);
		for(i = 0; i < 4; i++) { _bgv1[i] = _mat2.transform(_bgv0[i]); }
		// 256 texels per half turn, e.g. yaw 1024 gives t = 128 and a full turn 512.
		t = (256 * _vwRot.y) >> 11;
		u = (256 * _vwRot.x) >> 11;
		// v and w are where the texture's 256 boundary falls across the quad, as weights from 0 to
		// 256.
		v = 256 - (t & 255);
		w = 256 - (u & 255);
		// split the background quad into four at the texture wrap point
		InterpBG(w, _bgv1[0], _bgv1[1], _bgv1[4]);
		// Split points: 4 on edge 0-1, 5 on edge 1-2, 6 on edge 3-2, 7 on edge 0-3 and 8 between 7
		// and 5.
		InterpBG(v, _bgv1[1], _bgv1[2], _bgv1[5]);
		InterpBG(w, _bgv1[3], _bgv1[2], _bgv1[6]);
		InterpBG(v, _bgv1[0], _bgv1[3], _bgv1[7]);
		InterpBG(w, _bgv1[7], _bgv1[5], _bgv1[8]);
		// Writes the 16 vertices of the four quads in _idxlist order to both command arrays.
		for(i = 0; i < 16; i++) {
			_bgCmds[3 + i * 3] = _bgv1[_idxlist[i]].x;
			_bgCmds[4 + i * 3] = _bgv1[_idxlist[i]].y;
			
			_bgCmdsVertex[3 + i * 3 - 3] = _bgv1[_idxlist[i]].x;
			_bgCmdsVertex[4 + i * 3 - 3] = _bgv1[_idxlist[i]].y;
		}
		// Each quad gets the part of the texture on its side of the split.
		SetBGUV(0, t, u, v, w); SetBGUV(1, t + v, u, 256 - v, w);
		SetBGUV(2, t, u + w, v, 256 - w); SetBGUV(3, t + v, u + w, 256 - v, 256 - w);
	};
	/**
	 * Weight t out of 256 on c2, e.g. t = 64 between -224 and 224 gives (-224 * 192 + 224 * 64) >>
	 * 8 = -112.
	 */
	static void InterpBG(int t, Vector3D c1, Vector3D c2, Vector3D c) {
		int t2;
		t2 = 256 - t;
		c.x = ((c1.x * t2) + (c2.x * t)) >> 8;
		c.y = ((c1.y * t2) + (c2.y * t)) >> 8;
	};
	static void SetBGUV(int i, int x, int y, int zx, int zy) {
		int u0, v0, u1, v1;
		// When bit 256 is set the coordinates run backwards, so the texture alternates normal and
		// mirrored every 256 texels and the edges match.
		if ((x & 256) != 0) { u0 = 256 - (x & 255); u1 = u0 - zx; } else { u0 = (x & 255); u1 = u0 + zx; };
		if ((y & 256) != 0) { v0 = 256 - (y & 255); v1 = v0 - zy; } else { v0 = (y & 255); v1 = v0 + zy; };
		// 256 is one past the last texel, so it is drawn as 255.
		if (u0 == 256) { u0 = 255; };
		if (u1 == 256) { u1 = 255; };
		if (v0 == 256) { v0 = 255; };
		if (v1 == 256) { v1 = 255; };
		// Quad i's coordinates start at 51 + i*8 in _bgCmds and at i*8 in _bgCmdsTexture.
		i = 51 + (i << 3);
		_bgCmds[i] = u0;
		_bgCmds[i + 1] = v0;
		_bgCmds[i + 2] = u0;
		_bgCmds[i + 3] = v1;
		_bgCmds[i + 6] = u1;
		_bgCmds[i + 7] = v0;
		_bgCmds[i + 4] = u1;
		_bgCmds[i + 5] = v1;
		
		_bgCmdsTexture[i - 51] = u0;
		_bgCmdsTexture[i + 1 - 51] = v0;
		_bgCmdsTexture[i + 2 - 51] = u0;
		_bgCmdsTexture[i + 3 - 51] = v1;
		_bgCmdsTexture[i + 6 - 51] = u1;
		_bgCmdsTexture[i + 7 - 51] = v0;
		_bgCmdsTexture[i + 4 - 51] = u1;
		_bgCmdsTexture[i + 5 - 51] = v1;
	};


	// wraps a coordinate into the signed 15-bit range
	static int WrapClowd(int x) { return ((x & ((1 << 15) - 1)) << (32 - 15)) >> (32 - 15); };
	/**
	 * Moves each cloud against the plane's movement and wraps it into -16384..16383, e.g. 16383 +
	 * 1 keeps 16384 in the low 15 bits, and the shifts sign-extend it to -16384.
	 */
	static void CalcClowd() {
		int i, j;
		for(i = 0; i < 32; i++) {
			j = i * 3;
			_cwCmds[3 + j] = WrapClowd(_cwCmds[3 + j] - _plMov.x);
			_cwCmds[4 + j] = WrapClowd(_cwCmds[4 + j] - _plMov.y);
			_cwCmds[5 + j] = WrapClowd(_cwCmds[5 + j] - _plMov.z);
			// Every cloud is given the negated camera roll in entry 101 and in its texture group.
			_cwCmds[101] = 0 - _vwRot.z;
			
			_cwCmdsVertex[0 + j] = _cwCmds[3 + j];
			_cwCmdsVertex[1 + j] = _cwCmds[4 + j];
			_cwCmdsVertex[2 + j] = _cwCmds[5 + j];
			_cwCmdsTexture[2 + i * 8] = _cwCmds[101];
			
		};
	};


	/**
	 * Decodes a mission file: a 36-byte header, the messages, 20-byte objects, a 28-byte player
	 * block and 28-byte enemies, all big-endian through DataInputStream.
	 */
	static Mission decordMission (byte []data) throws Exception{
		Mission mm = new Mission();
		ByteArrayInputStream bais = new ByteArrayInputStream (data);
		DataInputStream dis = new DataInputStream (bais);
		String		str;
		int			i, j;

		// Name is 20 bytes, cut at the first zero.
		byte []strNameByte = new byte[20];
		dis.readFully(strNameByte);
		mm.strName = new String (strNameByte);
		i = mm.strName.indexOf (0);
		if (i >= 0) {
			mm.strName = mm.strName.substring(0, i);
		}
		// Mission time in seconds, then 5 unread bytes.
		mm.iHead[0] = dis.readShort();
		dis.skipBytes(5);

		// The map number is kept as 0 or 1 for non-negative bytes.
		mm.iHead[1] = dis.readByte() % 2;
		mm.iHead[2] = dis.readByte();
		mm.iHead[3] = dis.readByte();
		mm.iHead[4] = dis.readByte();
		// The file stores the enemy count plus one.
		mm.iHead[4]--;
		mm.iHead[5] = dis.readByte();
		mm.iHead[6] = dis.readShort();

		mm.iHead[7] = dis.readByte();
		dis.skipBytes(1);

		// Each message is a 20-byte string used as it is, without trimming.
		mm.strMsg = new String[mm.iHead[2]];
		for (i=0; i<mm.iHead[2]; i++) {
			byte []strMsgByte = new byte[20];
			dis.readFully(strMsgByte);
			str = new String(strMsgByte);
			mm.strMsg[i] = str;
		}


		// Each object: three ints of position, three shorts of rotation, model byte modulo 4,
		// radius byte times 100.
		if (mm.iHead[3] >= 0) {
		    mm.iObj = new int[OBJ_I_CNT * mm.iHead[3]];
			for (i=0; i<mm.iHead[3]; i++) {
				mm.iObj[i * OBJ_I_CNT + OBJ_I_X] = dis.readInt();
				mm.iObj[i * OBJ_I_CNT + OBJ_I_Y] = dis.readInt();
				mm.iObj[i * OBJ_I_CNT + OBJ_I_Z] = dis.readInt();
				mm.iObj[i * OBJ_I_CNT + OBJ_I_RX] = dis.readShort();
				mm.iObj[i * OBJ_I_CNT + OBJ_I_RY] = dis.readShort();
				mm.iObj[i * OBJ_I_CNT + OBJ_I_RZ] = dis.readShort();
				mm.iObj[i * OBJ_I_CNT + OBJ_I_OBJNUM] = dis.readByte() % 4;
				mm.iObj[i * OBJ_I_CNT + OBJ_I_COLLI] = dis.readByte() * 100;
			}
		}

		// Player start position and rotation, the rotation masked to 0..4095, then 7 unread bytes,
		// the player's radius byte times 100 and 4 more unread bytes.
		mm.vecInitPos.x = dis.readInt();
		mm.vecInitPos.y = dis.readInt();
		mm.vecInitPos.z = dis.readInt();
		mm.vecInitRot.x = dis.readShort()&0xfff;
		mm.vecInitRot.y = dis.readShort()&0xfff;
		mm.vecInitRot.z = 0; dis.skipBytes(7);
		mm.iPlayColli = dis.readByte() * 100;
		dis.skipBytes(4);

		// iHead[6] caps how many enemies start active.
		mm.iEnemyTotal = mm.iHead[4];
		mm.iEnemyMaxDisp = mm.iHead[6];

		mm.vecEnemy = new Vector3D[2 * mm.iEnemyTotal];
		mm.iEnemy = new int[ENEMY_I_CNT * mm.iEnemyTotal];
		mm.lEnemy = new long[ENEMY_L_CNT * mm.iEnemyTotal];

		// Each enemy takes 28 bytes in the field order shown.
		for (i=0; i<mm.iHead[4]; i++) {
			for (j=0; j<2; j++) {
				mm.vecEnemy[ i * 2 + j] = new Vector3D();
			}
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_X] = dis.readInt();
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_Y] = dis.readInt();
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_Z] = dis.readInt();
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_RX] = dis.readShort();
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_RY] = dis.readShort();
			// Speed is stored times 6 to match the movement scale.
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_SPEED] = dis.readShort() * 6;

			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_POINT] = dis.readShort();
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] = dis.readByte();
			// the top bit of this byte is a separate flag
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_EVENTOBJ] = ((mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] & MSS_ENE_NOTWILD) == MSS_ENE_NOTWILD) ? 1 : 0;
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_TYPE] &= 0x7f;

			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_LEVEL] = dis.readByte();
			// Strength is read as 0 to 255, unlike the other bytes, which keep their sign.
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_STR] = dis.readByte() & 0xff;
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_COLLISION] = dis.readByte() * 100;
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_OBJNUM] = dis.readByte() % 4;
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_MESSAGE] = dis.readByte();
			mm.iEnemy[i * ENEMY_I_CNT + ENEMY_I_ATTACKSTR] = dis.readByte(); dis.skipBytes(1);
		}
		// Closing the stream here ends the decode; the caller nulls its buffer.
		dis.close();
		return mm;
	}


	/**
	 * Reads the save record: 2 clear counts, 2 x 3 high scores, plane, options and language, 11
	 * ints or 44 bytes. On a short record the fields read so far keep their new values and the
	 * rest their old ones.
	 */
	public void get(byte [] data) {
		ByteArrayInputStream	bais;
		DataInputStream			dis;
		int						i, j;
	
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			i = 0;
			try {
				iClearFlag[i++] = dis.readInt();
				iClearFlag[i++] = dis.readInt();

				i = 0;
				j = 0;
				iHiScore[i][j++] = dis.readInt();
				iHiScore[i][j++] = dis.readInt();
				iHiScore[i][j++] = dis.readInt();

				i = 1;
				j = 0;
				iHiScore[i][j++] = dis.readInt();
				iHiScore[i][j++] = dis.readInt();
				iHiScore[i][j++] = dis.readInt();

				// The language read here is what mode 0 loads the strings for.
				iPrePlane = dis.readInt();
				iOption = dis.readInt();
				iLanguage = dis.readInt();

			} catch (Exception e1) {
				System.out.println("ERROR: get1> " + e1.getMessage());
			} finally {

				try {
				    if (dis != null) {
						dis.close();
						dis = null;
					}
					if (bais != null) {
						bais.close();
						bais = null;
					}
				} catch (Exception e2) {
					System.out.println("ERROR: get1 close> " + e2.getMessage());
				}
			}

		} catch (Exception e0) {
			System.out.println("ERROR: get2> " + e0.getMessage());
		}
	}


	/**
	 * Writes gd as record 1 of the open store; the caller opens rs_game before and closes and
	 * nulls it after, and a null store returns false without writing.
	 */
	public boolean save(GameData dummy) {
		System.out.println("start save");
		boolean result = false;
		if (rs_game == null) {
			return false;
		}
		try {
			byte[] data = dummy.toBytes();
			if (data == null) {
				System.out.println("data is null");
			} else {
				System.out.println("data is not null");
			}
			rs_game.setRecord(1, data, 0, data.length);
			result = true;
		} catch (Exception e) {
			System.out.println("ERROR save> " + e.getMessage());
		}
		System.out.println("end save");
		return result;
	}


	// turns direction q towards target v by weight s, then moves p along q by k
	static void homingMissile(Vector3D v, Vector3D p, Vector3D q, int k, int s) {
		// Direction from the missile to the target as a unit vector; when they coincide, the
		// heading is left as it is and the missile still moves.
		vecWork0.x = v.x - p.x; vecWork0.y = v.y - p.y; vecWork0.z = v.z - p.z;
		if ((vecWork0.x != 0) || (vecWork0.y != 0) || (vecWork0.z != 0)) {
			vecWork0.unit();
			// If the heading is exactly opposite, the target direction is nudged by 4096 on each
			// axis so the sum below cannot be zero.
			if ((q.x == (0 - vecWork0.x)) && (q.y == (0 - vecWork0.y)) && (q.z == (0 - vecWork0.z))) {
				vecWork0.x += (1 << 12); vecWork0.y += (1 << 12); vecWork0.z += (1 << 12);
				if ((vecWork0.x == 0) && (vecWork0.y == 0) && (vecWork0.z == 0)) { vecWork0.y = 1; }
				vecWork0.unit();
			};
			// The new heading is the old one plus s/4096 of the target direction, e.g. s = 1050
			// adds about a quarter and s = 350 about a twelfth of a unit vector before
			// normalising.
			q.x = (q.x << 12) + (vecWork0.x * s);
			q.y = (q.y << 12) + (vecWork0.y * s);
			q.z = (q.z << 12) + (vecWork0.z * s);
			if ((q.x == 0) && (q.y == 0) && (q.z == 0)) { q.y = 1; }
			q.unit();
		};
		// The missile moves k along the new heading.
		p.x += (q.x * k) >> 12; p.y += (q.y * k) >> 12; p.z += (q.z * k) >> 12;
	};

	// true if point p2 lies within r of the segment v..p1
	static boolean collision(Vector3D v, Vector3D p1, Vector3D p2, int r) {
		// Used with v as the mover's current point and p1 as its previous point; p2 is the target.
		int t;
		// A radius of 0 or less never hits, which lets the file switch collision off.
		if (r <= 0) {
			return false;
		}
		_vec2.x = p2.x - v.x; _vec2.y = p2.y - v.y; _vec2.z = p2.z - v.z;
		// Targets 30000 or more from v are skipped without further math.
		if ((((long)_vec2.x) * _vec2.x + ((long)_vec2.y) * _vec2.y + ((long)_vec2.z) * _vec2.z) >= (30000L * 30000L)) {
			return false;
		}
		_vec.x = p1.x - v.x; _vec.y = p1.y - v.y; _vec.z = p1.z - v.z;
		// A negative projection means the target lies behind v, and that case is never reported as
		// a hit.
		t = _vec.innerProduct(_vec2);
		if (t >= 0) {
			// t is the projection as a fraction of the segment in 4096 units. If p1 equals v, t is 0
			// and stays 0, so the point is measured from v.
			t = (t == 0) ? 0 : (int) (((long) t << 12) / _vec.innerProduct(_vec));
			// Between the ends the perpendicular distance is tested; past p1 the distance to p1 is
			// tested instead.
			if ((t >= 0) && (t <= (1 << 12))) {
				_vec2.x -= (t * _vec.x) >> 12;
				_vec2.y -= (t * _vec.y) >> 12;
				_vec2.z -= (t * _vec.z) >> 12;
				// r * r is an int, so radii must stay below about 46340.
				if ((r * r) >= _vec2.innerProduct(_vec2)) {
					return true;
				}
			} else {
				_vec.x = p2.x - p1.x; _vec.y = p2.y - p1.y; _vec.z = p2.z - p1.z;
				if ((r * r) >= _vec.innerProduct(_vec)) {
					return true;
				}
			};
		};
		return false;
	};

	/**
	 * Pads with leading spaces to n characters, e.g. (7, 3) gives "  7"; longer numbers are
	 * returned unchanged.
	 */
	static String DigitSpace(int i, int n)
	{
		String		str = String.valueOf(i);

		while (str.length() < n) { str = " " + str; }
		return str;
	}

	/**
	 * Pads with leading zeros, e.g. (5, 2) gives "05".
	 */
	static String DigitZero(int i, int n)
	{
		String		str = String.valueOf(i);

		while (str.length( ) < n) { str = "0" + str; }
		return str;
	}


	// table-based arctangent, scaled down until the arguments fit the table
	static int atan2(int y, int x) {
		// Returns the angle of (x, y) in 0..4095, with 1024 a quarter turn, e.g. atan2(3, 4) =
		// atan_data[3][4] = 419 and atan2(4096, 0) halves y to 16 and returns 1024.
		int org = 1 << 12;

		// True while x is outside -31..31; both values are halved with truncation, so small
		// components can become 0.
		while ((((31 - x) | (x + 31)) < 0)) {
			y /= 2; x /= 2;
		}
		if (0 <= y) {
			while (32 <= y) {
				y /= 2; x /= 2;
			}

			// Quadrants: x >= 0 reads the table directly, x < 0 gives 2048 minus it, y < 0 with x
			// >= 0 gives 4096 minus it, and both negative give 2048 plus it.
			if (0 <= x) { return atan_data[y][x]; }
			else { return org / 2 - atan_data[y][(-1) * x]; }
		}
		else {
			while ((-32) >= y) {
				y /= 2; x /= 2;
			}

			if (0 <= x) { return org - atan_data[(-1) * y][x]; }
			else { return org / 2 + atan_data[(-1) * y][(-1) * x]; }
		}
	}

	/**
	 * Starts player iSeNo unless OPT_NOSOUND is set; a missing player throws, which is caught and
	 * printed.
	 */
	static void playSE(int iSeNo) {
		if ((iOption & 1) == 0) {
			try {
				Ado[iSeNo].start();
			} catch (Exception e) {
	            e.printStackTrace();
	        }
		}


	}

}
