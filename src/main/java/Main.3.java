import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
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
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

// Game canvas; run() holds the main loop (state update, input, resource loading, saving).
class Main extends Canvas implements CommandListener
{
	private static AeroMission3D parent;

	public static boolean fPainting = false;

	static final String[] strImgFile =
		{
			"JPAF",
			"JPAG",
			"JPDF",
			"JPDG",
			"JPR",
			"JPSF",
			"JPSL0",
			"JPSL1",
			"JPSL2",
			"JPSL3",
			"JPSL4",
			"JPSL5",
			"JPSL6",
			"JPSL7",
			"JPSL8",
			"JPSL9",
			"GGTR240_02",
			"GGTS",
			"GGE240",
		};
	/**
	 * Fig[i] receives Tex[i] for i below 7, so these entries pair with the first seven texture
	 * names.
	 */
	static final String[] strMdlFile =
		{
			"D5-P_01",
			"fj39a03",
			"NewGround01",
			"A6M3_128_01",
			"F16C128_01",
			"A6M3_128_01",
			"F16C128_01"
		};
	static final String[] strTexFile =
		{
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
	static final String[] strMissionFile =
		{
			"PMM0",
			"PMM1",
			"PMM2"
		};
	static final String[] strPDTFile =
		{
			"PO01",
			"JO01"
		};
	static final String[] strLangFile =
		{
			"english",
			"french",
			"spanish",
			"german",
			"italian",
		};
	/**
	 * Only entries 3-6 are loaded, as MIDI players in Ado.
	 */
	static final String[] strSndFile =
		{
			"FB00",
			"FJ01",
			"FJ02",
			"FSE04",
			"FSE03",
			"FSE02",
			"FSE01",
			"FO"
		};

	/**
	 * Mode setup blocks change this, and the new value is handled on the next pass.
	 */
	static int iMode;
	int iOrgX;
	int iOrgY;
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
	static int[] iArrayWork2;
	static int iBtnPre;
	static int iBtnTrg;
	static int iFrameRate = 30;
	static int iProgressTime;
	static long lLastTime;
	static int iBtnRep;
	static int iBtnRepCnt;
	static Texture[] Tex = new Texture[11];
	static Figure[] Fig = new Figure[7];
	static Image[] Img = new Image[19];
	static int iOption = 0;			// 2bit目:操縦反転, 3bit目:振動オフ
	/**
	 * High scores, indexed by plane then mission.
	 */
	static int[][] iHiScore = new int[2][3];
	static String[][] strHelp;
	private static int keyCode = 0;

	static String strMsg = null;
	static Player[] Ado = new Player[8];
	static langData ld;

	// Commands
	private static Command cmdExit;
	private static Command cmdBack;
	private static Command cmdRetry;
	private static Command cmdSelect;

	static boolean exitFlg = false;
	static int[] iMssnCur = new int[2];
	static Vector3D vecWork0 = new Vector3D();
	static Vector3D vecWork1 = new Vector3D();
	static Vector3D vecWork2 = new Vector3D();
	static Vector3D vecWork3 = new Vector3D();
	static int iLanguage = 0; // 言語設定: strLangFile のインデックス
	
	boolean newFile;
	RecordStore rs_game;
	GameData gd;
	String file;

	static int iPrePlane;
	static int iPreMode;

	static Plane Pln;

	static Mission Mssn;

	static int iPreMission;

	static Plane[] PlaneData = new Plane[2];
	static Mission[] MissionData = new Mission[3];
	static int[] iArm;
	static Vector3D[] vecArm;
	static int[] iDamage;
	static Vector3D[] vecDamage;

	static int iMainCur = 0;
	/**
	 * Per plane, the number of missions cleared; 3 means all.
	 */
	static int[] iClearFlag = new int[2];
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
	
	static Vector3D _zero = new Vector3D(0,0,0);
	static Vector3D _look0 = new Vector3D(0,0,4096);
	static Vector3D _up0 = new Vector3D(0,4096,0);

	static Vector3D _vwPos = new Vector3D();
	static Vector3D _vwRot = new Vector3D();

	static Vector3D _plPos = new Vector3D();
	static Vector3D _plPos_ = new Vector3D();
	static Vector3D _plRot = new Vector3D();
	static Vector3D _plMov = new Vector3D();
	static int _plSpeed = 0;
	static int _plThrot = 0;
	static int _plFall = 0;

	static AffineTrans _bgMat = new AffineTrans();
	static Vector3D _vec = new Vector3D();
	static Vector3D _vec2 = new Vector3D();
	static Vector3D _vec3 = new Vector3D();
	static AffineTrans _mat2 = new AffineTrans();
	static AffineTrans mtxWork0 = new AffineTrans();
	static AffineTrans mtxWork2 = new AffineTrans();
	static Vector3D[] _bgv0 = new Vector3D[4];

	// general behavior
	public void run()
	{
		// Initialize
		iOrgX = (getWidth() - 240) >> 1;
		// Together with the line above, this centres a 240x320 layout. A 360x640 screen gives
		// origins 60 and 160; smaller screens give negative origins.
		iOrgY = (getHeight() - 320) >> 1;
		SmallFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		LargeFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
		iSmallFontWidth = SmallFont.stringWidth( "H" );
		iSmallFontHeight = SmallFont.getHeight();
		iLargeFontWidth = LargeFont.stringWidth( "H" );
		iLargeFontHeight = LargeFont.getHeight();

		// If the medium font is no wider than the small one, the large size is used so the two
		// fonts differ.
		if ( iSmallFontWidth == iLargeFontWidth )
		{
			LargeFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE );
			iLargeFontWidth = LargeFont.stringWidth( "H" );
			iLargeFontHeight = LargeFont.getHeight();
		}
		iMode = 0;
		repaint();
		accessData(0,0);
		accessData(3,0);

		for(;;)
		{
			// Get Time
			long lNowTime = System.currentTimeMillis();
			Thread.yield();

			// When accessData(2,0) returns 1, the wait is skipped and the frame counts as a fixed
			// 100 ms.
			if(accessData(2,0) == 1) iProgressTime = 409;
			else
			{
				// 最低 100ms 経過するまで待つ
				for(;;)
				{
					// Spins until at least 100 ms have passed since the last frame. A clock that
					// went backwards counts as one 100 ms step (409 = 4096 / 10, truncated).
					long rrn = lNowTime - lLastTime;
					if ( rrn < 0 )
					{
						iProgressTime = 409;
						break;
					}
					else if ( rrn >= 100 )
					{
						// Elapsed time as a 12-bit fixed-point fraction of a second: 150 ms gives
						// 4096 * 150 / 1000 = 614.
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
			// Set after the wait, so the next frame measures from the end of this one.
			lLastTime = lNowTime;

			// Calc Mode

			if (iMode == 1)	{
				iFrameRate = 10;
				_texs2[0] = Tex[7];
				InitScene();
				// Mode 2 counts this down and moves to mode 3 at 0, so mode 2 lasts 20 frames.
				iWork0 = 20;
				iMode = 2;

			} else if ( iMode == 4 ) {
				iFrameRate = 30;
				_texs2[0] = Tex[7];
				// InitScene runs here only after a finished mission (mode 24 sets the flag), not
				// on every return to this screen.
				if ( iFromEndFlag )
				{
					InitScene();
					iFromEndFlag = false;
				}
				 
				SmallFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL );
				LargeFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
				 
				iArrayWork2 = new int[12];
				// Even indices hold x and odd indices hold y, for six menu entries in 12-bit fixed
				// point. x starts at the right edge of the 240-wide layout.
				for ( int i = 0 ; i < 12 ; i += 2 )
				{
					iArrayWork2[i] = ( 240 + iOrgX ) << 12;
				}
				// Subtraction binds before the shift, so this is (320 - (6 rows + 30)) / 2. A
				// 16-pixel font gives (320 - 126) >> 1 = 97, and each following row is 22 lower.
				int iWork = 320 - ( iLargeFontHeight * 6 + 30 ) >> 1;
				for ( int i = 1 ; i < 12 ; i += 2 )
				{
					iArrayWork2[i] = iWork << 12;
					iWork += iLargeFontHeight + 6;
				}
				iWork0 = -1;
				iWork1 = 0;
				iWork2 = 0;
				ss[0] = ld.flight;
				ss[1] = ld.hi_score;
				ss[2] = ld.option;
				ss[3] = ld.help;
				ss[4] = ld.language;
				ss[5] = ld.end;
				iMode = 5;
			} else if (iMode == 8 ) {
				iWork0 = iPrePlane;
				iMode = 9;
			} else if (iMode == 10 ) {
				iWork0 = 0;
				iMode = 11;
			} else if (iMode == 12 ) {
				iFrameRate = 15;
				iWork0 = 0;
				iWork1 = 0;
				iWork2 = 0;
				iMode = 13;
				// Rebuilt each time this screen opens, so it uses the current language strings.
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
				_texs2[0] = Tex[7];
				iFrameRate = 30;
				iWork0 = iPrePlane;
				iMode = 15;
			}	else if ( iMode == 20 ) {
				_texs2[0] = Tex[7];
				iFrameRate = 10;
				Pln = PlaneData[iPrePlane];
				iWork0 = iWork1 = iWork2 = iWork3 = 0;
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
				// Each stat is mapped to 0..4096: body 100..200, gun plus half missile 0..35, top
				// speed 150..250, turning 200..300. A body of 150 gives 2048; gun 10 with missile
				// 10 gives 15, and 15 * 4096 / 35 = 1755.
				iWork6 = iWork6 * (1 << 12) / 100;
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
				_texs2[0] = Tex[7];
				if ( iFromEndFlag )
				{
					InitScene();
					iFromEndFlag = false;
				}
				iFrameRate = 30;
				// iPreMode follows the chosen plane index.
				iPreMode = iPrePlane / 1;
				Pln = PlaneData[iPrePlane];
				iWork0 = iMssnCur[iPrePlane];
				iMode = iMode + 1;
			} else if ( iMode == 28 ) {
				iWork0 = gd.getLanguage();
				iMode = iMode + 1;
			} else if ( iMode == 22 ) {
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
				gd.setPrePlane(iPrePlane);
				try{
					// openRecordStore is static, so the call works through rs_game even while it
					// is null. rs_game is closed and nulled in every case, so the next save opens
					// it afresh.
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
				iResult = 3;

				_vwRot.x = _vwRot.y = _vwRot.z = 0;
				_plThrot = 0;
				_plSpeed = 0;
				_plPos.x = Mssn.vecInitPos.x;
				_plPos.y = Mssn.vecInitPos.y;
				_plPos.z = Mssn.vecInitPos.z;
				_plRot.x = Mssn.vecInitRot.x;
				_plRot.y = Mssn.vecInitRot.y;
				_plRot.z = Mssn.vecInitRot.z;
				_vwPos.x = _plPos.x;
				_vwPos.y = _plPos.y;
				_vwPos.z = _plPos.z - 1300;
				iPlayHP = Pln.iBody;
				blPlayDamage = false;
				iCrash3Time = 0;
				iEventObjCnt = 0;
				// These slots are the ones iHead[5] and iEnemy[+11] index.
				Mssn.strMsg[0] = ld.msg1;
				Mssn.strMsg[1] = ld.msg3;
				Mssn.strMsg[2] = ld.msg4;
				Mssn.strMsg[3] = ld.msg9;
				Mssn.strMsg[4] = ld.msg10;
				Mssn.strMsg[5] = ld.msg2;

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
				if ( ( Pln.bFlag & ( 1 << 1 ) ) != 0 )
				{
					iSetArm = 1;
				}
				else
				{
					iSetArm = 0;
				}
				iRemEnemy = Mssn.iEnemyTotal;
				for ( int i = 0 ; i < 16 ; i++ )
				{
					iDamage[i * 2 + 1] = 0;
				}

				// 敵機配置
				for ( int i = 0 ; i < Mssn.iEnemyTotal ; i++ )
				{
					// A negative spawn height means a random spawn. iEnemy[+0] is then a radius,
					// which must not be 0. The point is turned by a random yaw (and pitch for kind
					// 1) around the player; non-flying kinds and points below the player stay at
					// the player's height.
					if ( Mssn.iEnemy[i * 28 + 1] >= 0 )
					{
						Mssn.vecEnemy[i * 2 + 0].x = Mssn.iEnemy[i * 28 + 0];
						Mssn.vecEnemy[i * 2 + 0].y = Mssn.iEnemy[i * 28 + 1];
						Mssn.vecEnemy[i * 2 + 0].z = Mssn.iEnemy[i * 28 + 2];
					}
					else
					{
						vecWork0.x = 0;
						vecWork0.y = 0;
						vecWork0.z = Math.abs( Rand.nextInt()  %  Mssn.iEnemy[i * 28 + 0]);

						mtxWork0.setIdentity();
						if ( Mssn.iEnemy[i * 28 + 6] == 1 )
						{
							MatRotX( mtxWork0 , Math.abs( Rand.nextInt()  %  4096 ) );
						}
						MatRotY( mtxWork0 , Math.abs( Rand.nextInt()  %  4096 ) );
						vecWork0 = mtxWork0.transform( vecWork0 );
						Mssn.vecEnemy[i * 2 + 0].x = vecWork0.x + _plPos.x;
						if ( vecWork0.y < 0 || Mssn.iEnemy[i * 28 + 6] != 1 )
						{
							vecWork0.y = 0;
						}
						Mssn.vecEnemy[i * 2 + 0].y = vecWork0.y + _plPos.y;
						Mssn.vecEnemy[i * 2 + 0].z = vecWork0.z + _plPos.z;
					}
					int x = Mssn.vecEnemy[i * 2 + 0].x - _plPos.x;
					int y = Mssn.vecEnemy[i * 2 + 0].y - _plPos.y;
					int z = Mssn.vecEnemy[i * 2 + 0].z - _plPos.z;
					// The squared distance is computed in long. If the three terms overflow to a
					// negative sum, the enemy is treated as infinitely far.
					Mssn.lEnemy[i * 1 + 0] = ( (long)x ) * x + ( (long)y ) * y + ( (long)z ) * z;
					if ( Mssn.lEnemy[i * 1 + 0] < 0 )
					{
						Mssn.lEnemy[i * 1 + 0] = Long.MAX_VALUE;
					}

					// 機体
					if ( Mssn.iEnemy[i * 28 + 6] == 1 )
					{
						Mssn.iEnemy[i * 28 + 21] = Mssn.iEnemy[i * 28 + 3];
						Mssn.iEnemy[i * 28 + 22] = Mssn.iEnemy[i * 28 + 4];
						Mssn.iEnemy[i * 28 + 23] = 0;

						vecWork0.x = 0;
						vecWork0.y = 0;
						vecWork0.z = (1 << 12);

						mtxWork0.setIdentity();
						MatRotX( mtxWork0 , Mssn.iEnemy[i * 28 + 21] );
						MatRotY( mtxWork0 , Mssn.iEnemy[i * 28 + 22] );
						vecWork0 = mtxWork0.transform( vecWork0 );
					}
					else
					{
						Mssn.iEnemy[i * 28 + 21] = Mssn.iEnemy[i * 28 + 3];
						Mssn.iEnemy[i * 28 + 22] = Mssn.iEnemy[i * 28 + 4];
					}
					// Turn limits scale with iEnemy[+7]. A value of 8 allows 32 units of roll and
					// 24 of pitch per frame.
					Mssn.iEnemy[i * 28 + 13] = Mssn.iEnemy[i * 28 + 7] * 4;
					Mssn.iEnemy[i * 28 + 14] = Mssn.iEnemy[i * 28 + 7] * 3;
					Mssn.iEnemy[i * 28 + 20] = 0;
					Mssn.iEnemy[i * 28 + 26] = 0;
					Mssn.iEnemy[i * 28 + 19] = Mssn.iEnemy[i * 28 + 8];
					Mssn.iEnemy[i * 28 + 24] = 0;

					// The first iEnemyMaxDisp enemies start active; the rest wait in state 0 until
					// a kill brings one in.
					if ( i < Mssn.iEnemyMaxDisp )
					{
						Mssn.iEnemy[i * 28 + 18] = 1;
					}
					else
					{
						Mssn.iEnemy[i * 28 + 18] = 0;
					}
				}
				// iHead[0] is in seconds. Each flight frame takes 100 ms off, so 60 gives 600
				// frames whatever the real frame time.
				iTime = Mssn.iHead[0] * 1000;
				strMsg = null;
				iMsgCnt = 0;
				if ( Mssn.iHead[5] >= 0 )
				{
					strMsg = Mssn.strMsg[Mssn.iHead[5]];
					iMsgCnt = 20;
				}
				// Missions that start above height 100 begin at throttle 2, so the plane is not
				// below stall speed.
				if ( _plPos.y > 100 )
				{
					_plThrot = 2;
					_plSpeed = Pln.iSpeed[_plThrot];
				}
				SetView();
				iMode = iMode + 1;
			} else if (iMode == 18 ) {
				int iClear = 0;
				for ( int i = 0 ; i < 2 ; i++ )
				{
					// Both planes need all 3 missions cleared (flag 3) for iWork0 to be 1.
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
			iBtnPre = keyCode;
			iBtnRep = iBtnTrg;

			if ( iBtnRep != 0 )
			{
				// Any newly pressed key restarts the repeat timer at one second (4096). While
				// nothing new is pressed, held keys repeat once the timer runs out and then every
				// 512 units, which at 100 ms frames is every second frame.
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

			// Compared at the end of the loop so that a frame whose mode changed is not drawn.
			int iUpdateMode = iMode;

			// 終了
			if ( exitFlg )
			{
				exitFlg = false;
				parent.doExit();
				return;
			}

			if ( iMode != 23 && iMode != 24 )
			{
				// メニュー背景の回転
				if (iMode == 2 || iMode == 3 || iMode == 21 || iMode == 4 || iMode == 5
					|| iMode == 6 || iMode == 7 || iMode == 14 || iMode == 15
					|| iMode == 16 || iMode == 17 || iMode == 12 || iMode == 13
					|| iMode == 8 || iMode == 9 || iMode == 10 || iMode == 11
					|| iMode == 28 || iMode == 29)
				{
					// The menu camera orbits at distance 1300. Mode 21 is turned by keys instead
					// of spinning on its own.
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
						// Yaw turns 12 units a frame (a full turn in about 342 frames), and pitch
						// follows sin(yaw) / 8, up to 512 units.
						_vwRot.y += 12;
						_vwRot.x = ( Util3D.sin( _vwRot.y ) >> 3 );
						_vwRot.z = ( -_vwRot.x >> 1 );
					}
				}
			} else {
				// 飛行処理
				_plPos_.x = _plPos.x;
				_plPos_.y = _plPos.y;
				_plPos_.z = _plPos.z;
				int iThrot = 0;
				if ( _plThrot > 0 )
				{
					_plFall = 0;
					// The target speed for the throttle setting is shifted by up to ±10 with
					// pitch.
					iThrot = Pln.iSpeed[_plThrot] + ( Util3D.sin( _plRot.x ) * 10 >> 12 );
				}
				else if ( _plPos.y >= 0 && ( iResult == 3 || iResult == 2 ) && ( _plSpeed <= Pln.iStall || _plFall > 0 ) )
				{
					// With throttle at 0, a plane at or below stall speed (while the mission runs
					// or after being shot down) drops its nose by about 20 units a frame, rounded
					// up. Once the nose points down, the fall speed builds by up to 2 a frame,
					// capped at 200, and becomes the target speed.
					_plRot.x += ( 20 * Util3D.cos( _plRot.x ) + 0xFFF ) >> 12;
					int iSin = Util3D.sin( _plRot.x );
					if ( iSin > 0 )
					{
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
				// Speed moves toward the target by at most Pln.iAccel per frame in either
				// direction.
				int iAccel = iThrot - _plSpeed;
				if ( iAccel > 0 )
				{
					_plSpeed += Math.min( iAccel , Pln.iAccel );
				}
				else if ( iAccel < 0 )
				{
					_plSpeed -= Math.min( -iAccel , Pln.iAccel );
				}
				// Movement is six times the speed along the nose, turned by pitch then yaw. Roll
				// does not move the plane directly.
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
				if ( _plPos.y <= 0 )
				{
					// Touching the ground ends the mission by zeroing the timer, and speed 1 keeps
					// the _plSpeed > 0 checks below true. In mode 23 it counts as a crash (iResult
					// 0) and vibrates for 1800 ms unless option bit 4 is set.
					_plPos.y = 0;
					_plSpeed = 1;
					_plThrot = 0;
					_plFall = 0;
					iTime = 0;
					if ( iMode == 23 )
					{
						if ( ( iOption & 4 ) == 0 )
						{
							iVibrateTime = 6;
							Display.getDisplay(parent).vibrate( iVibrateTime * 300 );
						}
						iResult = 0;
					}
				}
				else if ( _plPos.y > 299997 )
				{
					// Height is capped at 299997 and the nose is levelled.
					_plPos.y = 299997;
					_plRot.x = 0;
				}

				// 弾丸
				for ( int i = 0 ; i < 13 ; i++ )
				{
					if ( iArm[i * 4 + 1] > 0 )
					{
						// A shot below -100 has its life set to 1, so the decrement below frees
						// the slot and lowers its counter this frame.
						if ( vecArm[i * 2 + 0].y < -100 )
						{
							iArm[i * 4 + 1] = 1;
						}
						if ( iArm[i * 4 + 0] == 1 || iArm[i * 4 + 0] == 3 )	// ミサイル
						{
							// A player missile fired without a lock has target -1 and flies
							// straight.
							if ( iArm[i * 4 + 0] != 3 && iArm[i * 4 + 2] == -1 )
							{
								vecArm[i * 2 + 0].x += vecArm[i * 2 + 1].x;
								vecArm[i * 2 + 0].y += vecArm[i * 2 + 1].y;
								vecArm[i * 2 + 0].z += vecArm[i * 2 + 1].z;
							}
							else
							{
								// Homing missiles are renormalised each frame, steered, then
								// rescaled, so their speed stays at 1200 (enemy) or 1500 (player).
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
					if ( iDamage[i * 2 + 1] > 0 )
					{
						iDamage[i * 2 + 1] --;
					}
				}

				// 敵機
				for ( int i = 0 ; i < Mssn.iEnemyTotal ; i++ )
				{
					if ( ( Mssn.iEnemy[i * 28 + 18] >= 1 && Mssn.iEnemy[i * 28 + 18] <= 3 ) || Mssn.iEnemy[i * 28 + 18] == 4 )
					{
						if ( Mssn.iEnemy[i * 28 + 6] == 1 )
						{
							if ( Mssn.iEnemy[i * 28 + 12] != 0 )
							{
								// Speed grows with the plane choice: iPreMode 0 keeps iEnemy[+12],
								// and 1 multiplies it by 1.5, so 100 becomes 150.
								int iAtn = (int)( Mssn.iEnemy[i * 28 + 12] * ( 1 + 1 * 0.5 * iPreMode ) );
								int iPitch = 0;
								int iRoll = 0;
								if ( Mssn.iEnemy[i * 28 + 18] == 1 )
								{
									vecWork1.x = Mssn.vecEnemy[i * 2 + 0].x - _plPos.x;
									vecWork1.y = Mssn.vecEnemy[i * 2 + 0].y - _plPos.y;
									vecWork1.z = Mssn.vecEnemy[i * 2 + 0].z - _plPos.z;
									if ( vecWork1.x == 0 && vecWork1.y == 0 && vecWork1.z == 0 )
									{
										vecWork1.y = 1;
									}
									vecWork1.unit();
									// This is the dot product of two 4096-length vectors, so it
									// spans about ±16777216. A positive value means the enemy is
									// flying away from the player; below -15529580 (about -0.93 of
									// full) it is heading almost straight at the player.
									int iRot = vecWork1.x * Mssn.vecEnemy[i * 2 + 1].x
										+ vecWork1.y * Mssn.vecEnemy[i * 2 + 1].y
										+ vecWork1.z * Mssn.vecEnemy[i * 2 + 1].z;

									// When a lock starts on an enemy that is flying away, a 3%
									// chance is rolled, once per lock (bit 2 of iEnemy[+24]), to
									// send it into roll-out state 2. Only enemies with iEnemy[+7]
									// of 8 or more do this.
									if ( iPreLockOn == i && iRot > 0 )
									{
										if ( ( Mssn.iEnemy[i * 28 + 24] & ( 1 << 2 ) ) == 0 )
										{
											Mssn.iEnemy[i * 28 + 24] |= ( 1 << 2 );
											if ( Mssn.iEnemy[i * 28 + 7] >= 8 )
											{
												if ( Math.abs( Rand.nextInt()  %  100 ) < 3 )
												{
													Mssn.iEnemy[i * 28 + 25] = 0;
													Mssn.iEnemy[i * 28 + 18] = 2;
													Mssn.iEnemy[i * 28 + 24] &= ~( 1 << 2 );
												}
											}
										}
									}
									else
									{
										Mssn.iEnemy[i * 28 + 24] &= ~( 1 << 2 );
									}

									boolean blNear = false;
									if ( iRot < -15529580 )
									{
										blNear = true;
										if ( Mssn.lEnemy[i * 1 + 0] <= ( 11000L * 11000L ) )
										{
											// Bit 0 marks that this head-on pass has been rolled.
											// 5% of passes set bit 1; the other passes cap the
											// enemy's speed at the player's per-frame movement
											// (_plSpeed * 6).
											if ( ( Mssn.iEnemy[i * 28 + 24] & ( 1 << 0 ) ) == 0 )
											{
												Mssn.iEnemy[i * 28 + 24] |= ( 1 << 0 );
												if ( Math.abs( Rand.nextInt()  %  100 ) < 5 )
												{
													Mssn.iEnemy[i * 28 + 24] |= ( 1 << 1 );
												}
												else
												{
													Mssn.iEnemy[i * 28 + 24] &= ~( 1 << 1 );
												}
											}
											else if ( ( Mssn.iEnemy[i * 28 + 24] & ( 1 << 1 ) ) == 0 && iAtn > _plSpeed * 6 )
											{
												iAtn = _plSpeed * 6;
											}
										}
										else
										{
											Mssn.iEnemy[i * 28 + 24] &= ~( 1 << 0 );
										}
									}
									else
									{
										Mssn.iEnemy[i * 28 + 24] &= ~( 1 << 0 );
									}

									vecWork1.x = _plPos.x - Mssn.vecEnemy[i * 2 + 0].x;
									vecWork1.y = _plPos.y - Mssn.vecEnemy[i * 2 + 0].y;
									vecWork1.z = _plPos.z - Mssn.vecEnemy[i * 2 + 0].z;
									if ( vecWork1.x != 0 || vecWork1.y != 0 || vecWork1.z != 0 )
									{
										vecWork1.unit();
										mtxWork0.setIdentity();
										MatRotY( mtxWork0 , -Mssn.iEnemy[i * 28 + 22] );
										MatRotX( mtxWork0 , -Mssn.iEnemy[i * 28 + 21] );
										MatRotZ( mtxWork0 , -Mssn.iEnemy[i * 28 + 23] );
										vecWork1 = mtxWork0.transform( vecWork1 );

										// 目標ロールへ最大 iMax だけ回す
										int t1 = atan2( vecWork1.y , vecWork1.x ) - ( 1 << 10 );
										int t2 = Mssn.iEnemy[i * 28 + 23] & ( ( 1 << 12 ) - 1 );
										int iMax = Mssn.iEnemy[i * 28 + 13];
										int t4 = ( t1 + Mssn.iEnemy[i * 28 + 23] ) & ( ( 1 << 12 ) - 1 );
										int t3;
										if ( t4 > t2 )
										{
											t3 = t2 - t4;
										}
										else
										{
											t3 = t4 - t2;
										}
										int iNew;
										// t3 is never positive, so this measures the shorter way
										// round the 4096-unit circle. A current roll of 100 and a
										// target of 4000 give t3 = -3900, masked to 196, so the
										// roll steps backwards through 0 instead of forward by
										// 3900.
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
										iRoll = ( iNew - Mssn.iEnemy[i * 28 + 23] );

										mtxWork0.setIdentity();
										MatRotZ(mtxWork0,-iRoll);
										vecWork0 = mtxWork0.transform(vecWork1);
										// With the new roll applied, this is the player's angle in
										// the enemy's pitch plane. Values above 2048, or within 64
										// units of straight ahead, give no pitch; otherwise the
										// nose turns by up to iEnemy[+14] per frame.
										int t5 = atan2(vecWork0.y,vecWork0.z);
										if(t5 <= 2048){
											if(t5 <= 64)t5 = 0;
											else{
												t5 = (t5 > Mssn.iEnemy[i*28+14]?Mssn.iEnemy[i*28+14]:t5);
												iPitch = -t5;
											}
										}else 
										iPitch = 0;
									}
									if ( blNear )
									{
										iPitch = 0;
									}
								}
								else if ( Mssn.iEnemy[i * 28 + 18] == 2 )
								{
									// ロールを 0 へ戻す
									int t2 = Mssn.iEnemy[i * 28 + 23] & ( ( 1 << 12 ) - 1 );
									int iMax = Mssn.iEnemy[i * 28 + 13];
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
									// This uses the same shortest-way step as the chase state.
									// Once the roll is within one step of 0, the enemy moves on to
									// state 3.
									if ( ( ( t1 <= -( 1 << 11 ) ) ? t1 & ( ( 1 << 12 ) - 1 ) : Math.abs( t1 ) ) <= iMax )
									{
										t3 = t4;
										Mssn.iEnemy[i * 28 + 18] = 3;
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
									iRoll = t3 - Mssn.iEnemy[i * 28 + 23];
								}
								else if ( Mssn.iEnemy[i * 28 + 18] == 3 )
								{
									iPitch = -Mssn.iEnemy[i * 28 + 14];
									// Pitches by iEnemy[+14] per frame until the total reaches a
									// full 4096 turn. With iEnemy[+7] = 8 that is 24 per frame,
									// about 171 frames.
									Mssn.iEnemy[i * 28 + 25] += Mssn.iEnemy[i * 28 + 14];
									if ( Mssn.iEnemy[i * 28 + 25] >= ( 1 << 12 ) )
									{
										Mssn.iEnemy[i * 28 + 18] = 1;
									}
								}
								else	// 墜落
								{
									iPitch = 20 * Util3D.cos( Mssn.iEnemy[i * 28 + 21] ) + 0xFFF >> 12;
									Mssn.iEnemy[i * 28 + 27] ++;
									// After 30 frames of falling the enemy explodes and becomes
									// state 5. The continue skips its movement and firing this
									// frame.
									if ( Mssn.iEnemy[i * 28 + 27] >= 30 )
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
										Mssn.iEnemy[i * 28 + 18] = 5;
										continue;
									}
									Mssn.iEnemy[i * 28 + 26] ++;
									// Adds a smoke effect every second frame while falling. If all
									// 16 effect slots are busy, none is added.
									if ( Mssn.iEnemy[i * 28 + 26] >= 2 )
									{
										Mssn.iEnemy[i * 28 + 26] = 0;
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
								if ( Mssn.iEnemy[i * 28 + 18] >= 1 && Mssn.iEnemy[i * 28 + 18] <= 3 && Mssn.iEnemy[i * 28 + 19] <= 10 )
								{
									// Enemies in states 1-3 with 10 HP or less wobble by up to ±64
									// on pitch and roll. The counter restarts at a random 0 to -6,
									// so puffs from several enemies drift apart.
									iPitch += Math.abs( Rand.nextInt()  %  128 ) - 64;
									iRoll += Math.abs( Rand.nextInt()  %  128 ) - 64;
									Mssn.iEnemy[i * 28 + 26] ++;
									if ( Mssn.iEnemy[i * 28 + 26] >= 5 )
									{
										Mssn.iEnemy[i * 28 + 26] = 0 - Math.abs( Rand.nextInt()  %  7 );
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
								vecWork2.x = 0;
								vecWork2.y = 0;
								vecWork2.z = (1 << 12);
								vecWork3.x = 0;
								vecWork3.y = (1 << 12);
								vecWork3.z = 0;
								mtxWork2.setIdentity();
								MatRotZ(mtxWork2,iRoll);
								MatRotX( mtxWork2 , iPitch );
								MatRotZ(mtxWork2,Mssn.iEnemy[i*28+23]);
								// Local roll and pitch are applied first, then the current roll,
								// pitch and yaw. Yaw, pitch and roll are then read back by undoing
								// one rotation at a time, which keeps the three angles consistent
								// with the new heading. The player's controls use the same steps.
								MatRotX( mtxWork2 , Mssn.iEnemy[i*28+21] );
								MatRotY( mtxWork2 , Mssn.iEnemy[i*28+22]);
								vecWork2 = mtxWork2.transform( vecWork2 );
								vecWork3 = mtxWork2.transform( vecWork3 );
								Mssn.iEnemy[i*28+22] = atan2( vecWork2.x , vecWork2.z );
								mtxWork2.setIdentity();
								MatRotY( mtxWork2 , -Mssn.iEnemy[i*28+22] );
								vecWork2 = mtxWork2.transform( vecWork2 );
								vecWork3 = mtxWork2.transform( vecWork3 );
								Mssn.iEnemy[i*28+21] = atan2( -vecWork2.y , vecWork2.z );
								mtxWork2.setIdentity();
								MatRotX( mtxWork2 , -Mssn.iEnemy[i*28+21] );
								vecWork3 = mtxWork2.transform( vecWork3 );
								Mssn.iEnemy[i*28+23] = atan2( -vecWork3.x , vecWork3.y );
								// 進行方向
								vecWork0.x = 0;
								vecWork0.y = 0;
								vecWork0.z = ( 1 << 12 );

								mtxWork0.setIdentity();
								MatRotZ( mtxWork0 , Mssn.iEnemy[i * 28 + 23] );
								MatRotX( mtxWork0 , Mssn.iEnemy[i * 28 + 21] );
								MatRotY( mtxWork0 , Mssn.iEnemy[i * 28 + 22] );
								vecWork0 = mtxWork0.transform( vecWork0 );
								Mssn.vecEnemy[i * 2 + 1].x = vecWork0.x;
								Mssn.vecEnemy[i * 2 + 1].y = vecWork0.y;
								Mssn.vecEnemy[i * 2 + 1].z = vecWork0.z;

								// Adding 2048 before the shift rounds the heading-times-speed
								// product to the nearest unit.
								Mssn.vecEnemy[i * 2 + 0].x += ( Mssn.vecEnemy[i * 2 + 1].x * iAtn + ( 1 << 11 ) ) >> 12;
								Mssn.vecEnemy[i * 2 + 0].y += ( Mssn.vecEnemy[i * 2 + 1].y * iAtn + ( 1 << 11 ) ) >> 12;
								Mssn.vecEnemy[i * 2 + 0].z += ( Mssn.vecEnemy[i * 2 + 1].z * iAtn + ( 1 << 11 ) ) >> 12;

								// An enemy that reaches the ground is held at height 0 and
								// levelled, and its heading is rebuilt from the yaw alone.
								if ( Mssn.vecEnemy[i * 2 + 0].y < 0 )
								{
									Mssn.vecEnemy[i * 2 + 0].y = 0;
									Mssn.iEnemy[i * 28 + 23] = 0;
									Mssn.iEnemy[i * 28 + 21] = 0;

									// 進行方向
									vecWork0.x = 0;
									vecWork0.y = 0;
									vecWork0.z = ( 1 << 12 );

									mtxWork0.setIdentity();
									MatRotZ( mtxWork0 , Mssn.iEnemy[i * 28 + 23] );
									MatRotX( mtxWork0 , Mssn.iEnemy[i * 28 + 21] );
									MatRotY( mtxWork0 , Mssn.iEnemy[i * 28 + 22] );
									vecWork0 = mtxWork0.transform( vecWork0 );
									Mssn.vecEnemy[i * 2 + 1].x = vecWork0.x;
									Mssn.vecEnemy[i * 2 + 1].y = vecWork0.y;
									Mssn.vecEnemy[i * 2 + 1].z = vecWork0.z;
								}
							}
						}
						else if ( Mssn.iEnemy[i * 28 + 6] == 2 )
						{
							// Kind 2 turns 20 units per frame, a full circle in about 205 frames,
							// while moving iEnemy[+12] along its heading.
							Mssn.iEnemy[i * 28 + 22] += 20;
							Mssn.iEnemy[i * 28 + 22] &= ( 1 << 12 ) - 1;
							vecWork0.x = 0;
							vecWork0.y = 0;
							vecWork0.z = Mssn.iEnemy[i * 28 + 12];

							mtxWork0.setIdentity();
							MatRotX( mtxWork0 , Mssn.iEnemy[i * 28 + 21] );
							MatRotY( mtxWork0 , Mssn.iEnemy[i * 28 + 22] );
							vecWork0 = mtxWork0.transform( vecWork0 );
							Mssn.vecEnemy[i * 2 + 0].x += vecWork0.x;
							Mssn.vecEnemy[i * 2 + 0].y += vecWork0.y;
							Mssn.vecEnemy[i * 2 + 0].z += vecWork0.z;
						}

						if ( Mssn.iEnemy[i * 28 + 18] >= 1 && Mssn.iEnemy[i * 28 + 18] <= 3 )
						{
							int x = Mssn.vecEnemy[i * 2 + 0].x - _plPos.x;
							int y = Mssn.vecEnemy[i * 2 + 0].y - _plPos.y;
							int z = Mssn.vecEnemy[i * 2 + 0].z - _plPos.z;
							Mssn.lEnemy[i * 1 + 0] = ( (long)x ) * x + ( (long)y ) * y + ( (long)z ) * z;
							if ( Mssn.lEnemy[i * 1 + 0] < 0 )
							{
								Mssn.lEnemy[i * 1 + 0] = Long.MAX_VALUE;
							}

							if ( x == 0 && y == 0 && z == 0 )
							{
								y = 1;
							}
							if ( Mssn.iEnemy[i * 28 + 20] > 0 )
							{
								Mssn.iEnemy[i * 28 + 20] --;
							}
							// An enemy fires only when all of these hold: iEnemy[+7] above 2,
							// cooldown at 0, fewer than 8 enemy shots out, within 11000 units, and
							// the mission still running (iResult 3).
							if ( Mssn.iEnemy[i * 28 + 7] > 2 && Mssn.iEnemy[i * 28 + 6] != 0 && Mssn.iEnemy[i * 28 + 20] == 0 && iEnemyArmCnt < 8 && Mssn.lEnemy[i * 1 + 0] <= ( 11000L * 11000L ) && iResult == 3 )
							{
								boolean blAtack = false;
								if ( Mssn.iEnemy[i * 28 + 6] == 2 )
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
									int iArmNo = 0;
									// The caps on shot counts guarantee a free slot. At most 4
									// player bullets, 1 player missile and 8 enemy shots fit the
									// 13 slots, and this code runs only while fewer than 8 enemy
									// shots are out.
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
									// Kind 2 enemies, and all enemies when iPreMode is 0, fire
									// plain bullets that live 10 frames. Otherwise shots live 30
									// frames and deal double damage.
									if ( Mssn.iEnemy[i * 28 + 6] == 2 || iPreMode == 0 )
									{
										iArm[iArmNo * 4 + 0] = 2;
										iArm[iArmNo * 4 + 3] = Mssn.iEnemy[i * 28 + 17];
										if ( Mssn.iEnemy[i * 28 + 6] == 2 )
										{
											Mssn.iEnemy[i * 28 + 20] = 15;
											iArm[iArmNo * 4 + 1] = 10;
											vecWork1.x = -x;
											vecWork1.y = -y;
											vecWork1.z = -z;
											vecWork1.unit();
											// unit() gives length 4096, so scaling by 1200 >> 12
											// leaves a velocity of length 1200 aimed at the
											// player.
											vecArm[iArmNo * 2 + 1].x = vecWork1.x * 1200 >> 12;
											vecArm[iArmNo * 2 + 1].y = vecWork1.y * 1200 >> 12;
											vecArm[iArmNo * 2 + 1].z = vecWork1.z * 1200 >> 12;
										}
										else
										{
											Mssn.iEnemy[i * 28 + 20] = 10;
											iArm[iArmNo * 4 + 1] = 10;
											vecArm[iArmNo * 2 + 1].x = Mssn.vecEnemy[i * 2 + 1].x * ( 1800 + Mssn.iEnemy[i * 28 + 12] ) >> 12;
											vecArm[iArmNo * 2 + 1].y = Mssn.vecEnemy[i * 2 + 1].y * ( 1800 + Mssn.iEnemy[i * 28 + 12] ) >> 12;
											vecArm[iArmNo * 2 + 1].z = Mssn.vecEnemy[i * 2 + 1].z * ( 1800 + Mssn.iEnemy[i * 28 + 12] ) >> 12;
										}
									}
									else
									{
										iArm[iArmNo * 4 + 1] = 30;
										iArm[iArmNo * 4 + 3] = Mssn.iEnemy[i * 28 + 17] * 2;						// ほーみんぐはダメージがでかい
										// Values 61 to 99 pass, so about 39% of these shots are
										// homing missiles with a 53-frame cooldown; the rest are
										// bullets with a 13-frame cooldown.
										if ( Math.abs( Rand.nextInt()  %  100 ) > 60 )
										{
											Mssn.iEnemy[i * 28 + 20] = 53;
											iArm[iArmNo * 4 + 0] = 3;
										}
										else
										{
											Mssn.iEnemy[i * 28 + 20] = 13;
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
				

				if ( iMode == 23 )
				{
					// 建物処理
					if ( _plSpeed > 0 )
					{
						for ( int i = 0 ; i < ( Mssn.iHead[3] ) ; i++ )		
						{
							vecWork0.x = Mssn.iObj[i * 8 + 0];
							vecWork0.y = Mssn.iObj[i * 8 + 1];
							vecWork0.z = Mssn.iObj[i * 8 + 2];
							if ( collision( _plPos , _plPos_ , vecWork0 , Mssn.iObj[i * 8 + 7] ) )
							{
								_plThrot = 0;
								_plSpeed = 0;
								iTime = 0;
								iResult = 1;
								break;
							}
						}
					}

					// 敵機－弾丸
					for ( int i = 0 ; i < 13 ; i++ )
					{
						if ( iArm[i * 4 + 1] > 0 )
						{
							// Velocity was already added this frame, so position minus velocity is
							// the previous position. The hit test therefore covers the whole
							// segment flown.
							vecWork0.x = vecArm[i * 2 + 0].x - vecArm[i * 2 + 1].x;
							vecWork0.y = vecArm[i * 2 + 0].y - vecArm[i * 2 + 1].y;
							vecWork0.z = vecArm[i * 2 + 0].z - vecArm[i * 2 + 1].z;

							if ( iArm[i * 4 + 0] == 0 || iArm[i * 4 + 0] == 1 )
							{
								for ( int j = 0 ; j < Mssn.iEnemyTotal ; j++ )
								{
									if ( Mssn.iEnemy[j * 28 + 18] < 1 || Mssn.iEnemy[j * 28 + 18] > 3 )
									{
										continue;
									}
									vecWork1.x = Mssn.vecEnemy[j * 2 + 0].x;
									vecWork1.y = Mssn.vecEnemy[j * 2 + 0].y;
									vecWork1.z = Mssn.vecEnemy[j * 2 + 0].z;

									if ( collision( vecArm[i * 2 + 0] , vecWork0 , vecWork1 , Mssn.iEnemy[j*28+9] ) )
									{
										iArm[i*4+1] = 0;
										if(iArm[i*4+0]==0)
										{
											iPlayerGunCnt --;
											Mssn.iEnemy[ j*28 + 19] -= Pln.bGunStr;
										}
										else
										{
											iMissileCnt --;
											Mssn.iEnemy[ j*28 + 19] -= Pln.bMissStr;
										}

										if( Mssn.iEnemy[ j*28 + 19] <= 0 )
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
											// Only flying enemies with nonzero speed enter the
											// falling state; others go straight to state 5.
											if ( Mssn.iEnemy[j * 28 + 6] == 1 && Mssn.iEnemy[j * 28 + 12] != 0 )
											{
												Mssn.iEnemy[j * 28 + 18] = 4; // 墜落
												Mssn.iEnemy[j * 28 + 26] = 0;
												Mssn.iEnemy[j * 28 + 27] = 0;
											}
											else
											{
												Mssn.iEnemy[j * 28 + 18] = 5;
											}

											if ( Mssn.iEnemy[j * 28 + 11] >= 0 )
											{
												strMsg = Mssn.strMsg[Mssn.iEnemy[j * 28 + 11]];
												iMsgCnt = 10;
											}
											iPoint = iPoint + Mssn.iEnemy[j * 28 + 5];
											iRemEnemy --;
											// Destroying enough enemies with iEnemy[+16] = 1 to
											// reach iHead[7] ends the mission at once by zeroing
											// the remaining count.
											if ( Mssn.iEnemy[j * 28 + 16] == 1 && ++iEventObjCnt >= Mssn.iHead[7] )
											{
												iRemEnemy = 0;
											}
											// Only waiting enemies (state 0 with HP left) at or
											// after the destroyed one's index are brought in, one
											// per kill.
											for(int iObj=j; iObj<Mssn.iEnemyTotal; iObj++)
											{
												if( Mssn.iEnemy[ iObj*28 + 18] == 0 && Mssn.iEnemy[ iObj*28 + 19] > 0 )
												{
													if ( Mssn.iEnemy[iObj * 28 + 1] >= 0 )
													{
														Mssn.vecEnemy[iObj * 2 + 0].x = Mssn.iEnemy[iObj * 28 + 0];
														Mssn.vecEnemy[iObj * 2 + 0].y = Mssn.iEnemy[iObj * 28 + 1];
														Mssn.vecEnemy[iObj * 2 + 0].z = Mssn.iEnemy[iObj * 28 + 2];
													}
													else
													{
														vecWork0.x = 0;
														vecWork0.y = 0;
														vecWork0.z = Math.abs( Rand.nextInt()  %  Mssn.iEnemy[iObj * 28 + 0]);
							
														mtxWork0.setIdentity();
														if ( Mssn.iEnemy[iObj * 28 + 6] == 1 )
														{
															MatRotX( mtxWork0 , Math.abs( Rand.nextInt() %  4096 ) );
														}
														MatRotY( mtxWork0 , Math.abs( Rand.nextInt() %  4096 ) );
														vecWork0 = mtxWork0.transform( vecWork0 );
														Mssn.vecEnemy[iObj * 2 + 0].x = vecWork0.x + _plPos.x;
														if ( vecWork0.y < 0 || Mssn.iEnemy[iObj * 28 + 6] != 1 )
														{
															vecWork0.y = 0;
														}
														Mssn.vecEnemy[iObj * 2 + 0].y = vecWork0.y + _plPos.y;
														Mssn.vecEnemy[iObj * 2 + 0].z = vecWork0.z + _plPos.z;
													}
													int x = Mssn.vecEnemy[iObj * 2 + 0].x - _plPos.x;
													int y = Mssn.vecEnemy[iObj * 2 + 0].y - _plPos.y;
													int z = Mssn.vecEnemy[iObj * 2 + 0].z - _plPos.z;
													Mssn.lEnemy[iObj * 1 + 0] = ( (long)x ) * x + ( (long)y ) * y + ( (long)z ) * z;
													if(Mssn.lEnemy[ iObj*1+0] < 0)
													{
														Mssn.lEnemy[ iObj*1+0] = Long.MAX_VALUE;
													}
													Mssn.iEnemy[ iObj * 28 + 18] = 1; // 再出現
													break;
												}
											}
										}
										else	//弾痕
										{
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
										// A shot hits at most one enemy.
										break;
									}
								}
							}
							else			// 敵の弾
							{
								if ( collision( vecArm[i * 2 + 0] , vecWork0 , _plPos , Mssn.iPlayColli ) )
								{
									iArm[i * 4 + 1] = 0;
									iEnemyArmCnt --;
									iPlayHP -= iArm[i * 4 + 3];

									// HP at or below 0 counts as shot down: vibration of 6 * 300
									// ms and a 20-frame delay before the mission can end. A hit
									// that leaves HP vibrates for 600 ms. Option bit 4 turns
									// vibration off.
									if ( iPlayHP <= 0 )
									{
										iTime = 0;
										iResult = 2;
										iCrash3Time = 20;
										iVibrateTime = 6;
									}
									else
									{
										iVibrateTime = 2;
									}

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
					// Starting one above 25000 squared lets an enemy at exactly 25000 units
					// qualify.
					long lMin = ( 25000L * 25000L ) + 1;
					for ( int i = 0 ; i < Mssn.iEnemyTotal ; i++ )
					{
						if ( Mssn.iEnemy[i * 28 + 18] < 1 || Mssn.iEnemy[i * 28 + 18] > 3 )
						{
							continue;
						}
						if ( Mssn.lEnemy[i * 1 + 0] < lMin )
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
							// 13953925 is about 0.83 of the 16777216 maximum, so only enemies
							// close to the player's nose can be locked. Of those, the nearest
							// wins.
							if ( vecWork1.x * vecWork0.x + vecWork1.y * vecWork0.y + vecWork1.z * vecWork0.z > 13953925 )
							{
								iPreLockOn = i;
								lMin = Mssn.lEnemy[i * 1 + 0];
							}
						}
					}

					// 武器切り替え
					if ( isPush( iBtnTrg , 0x020000 ) && ( Pln.bFlag & 3 ) == 3 )
					{
						iSetArm ^= 1;
					}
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
							int iArmNo = 0;
							// With fewer than 4 player bullets out, at least one of the 13 slots
							// is free, so the search always stops inside the table.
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
							int iArmNo = 0;
							// Only one player missile can exist at a time, so a free slot is
							// always found.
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
							iArm[iArmNo * 4 + 2] = iPreLockOn;
							playSE(5);
						}
					}
					_vec.x = 0;
					_vec.y = 0;
					_vec.z = 0;

					// Rotate Cockpit and Cant
					if ( _plSpeed > 0 )
					{
						// Roll input works only in the air. Pitch input works whenever the plane
						// is moving and is inverted when option bit 2 is set.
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

						if ( isPush(iBtnPre , 0x4002 ) )
						{
							_vec.x = -Pln.iSense[0];
						}
						else if ( isPush(iBtnPre , 0x0801 ) )
						{
							_vec.x = Pln.iSense[0];
						}

						if ( ( iOption & 2 ) != 0 )
						{
							_vec.x = -_vec.x;
						}
					}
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
					// There is no pitch control while stalled and falling.
					if ( _plFall > 0 )
					{
						_vec.x = 0;
					}
					if ( _vec.x != 0 || _vec.z != 0 )
					{
						_vec2.x = 0;
						_vec2.y = 0;
						_vec2.z = ( 1 << 12 );
						_vec3.x = 0;
						_vec3.y = ( 1 << 12 );
						_vec3.z = 0;
						// Same order as the enemy turn: input roll and pitch, then the current
						// roll, pitch and yaw, then the angles are read back one rotation at a
						// time.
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

				if ( _plSpeed > 0 || _plFall > 0 )
				{
					// Banking turns the plane. At a quarter-turn bank sin is 4096, so yaw changes
					// by 4096 * 6 >> 10 = 24 units a frame.
					_plRot.y -= Util3D.sin( _plRot.z ) * 6 >> 10;
				}

				// カメラ セット
				SetView();
				SetViewMat();
				SetPlaneMat();

				// 背景アップデート
				CalcBG();
				CalcClowd();

				if ( iMode == 23 && ( isPush(iBtnTrg , 0x100000 ) || isPush(iBtnTrg , 0x040000 ) ) )
				{
					commandAction( cmdRetry, this );
				}
			}

			if ( iMode == 23 )	// Is flight
			{
				if ( iCrash3Time > 0 )
				{
					iCrash3Time --;
				}
				iTime = iTime - 100;	// 100ms decrement
				// The mission ends when time runs out or no enemies remain, but not before the
				// crash timer reaches 0.
				if ( ( iCrash3Time <= 0 ) && ( iTime <= 0 || iRemEnemy <= 0 ) )
				{
					iTime = 0;
					// The result is set only once strMsg is null; until then the loop stays in
					// mode 23.
					if ( strMsg == null )
					{
						// iResult indexes the message list: 0 ground crash, 1 building collision,
						// 2 shot down. Any failure scores 0.
						if ( iResult != 3 )
						{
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
							// 70 points is the pass mark, here and in mode 24.
							if ( iPoint >= 70 )
							{
								strMsg = ld.mission_clear;
							}
							else
							{
								strMsg = ld.miss_failed;
							}
							strMsg += DigitSpace( iPoint, 3 ) + " " + ld.point;
						}
						iMsgCnt = 50;
						iMode = 24;
					}
				}
			}
			else if ( iMode == 24 )
			{
				iFromEndFlag = true;
				if ( strMsg == null )
				{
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
						// Progress advances only when the cleared mission is the furthest unlocked
						// one. Reaching 3 goes to mode 18.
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
				if ( --iWork0 == 0 )
				{
					iMode = 3;
				}
			}
			else if (iMode == 3)
			{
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
				int iWork = iArrayWork2[0];
				iWork0 = iMainCur;
				iMode = iMode + 1;
				// All six entries take the first entry's x.
				for ( int i = 0 ;i < 12 ; i += 2 )
				{
					iArrayWork2[i] = iWork;
				}
			}
			else if ( iMode == 6 )
			{
				if ( isPush(iBtnRep, 0x01) && --iWork0 < 0 )
				{
					iWork0 = 5;
				}
				if ( isPush(iBtnRep, 0x02) && ++iWork0 > 5 )
				{
					iWork0 = 0;
				}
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
				// Each bar grows 96 per frame toward its target, so a full bar takes about 43
				// frames. iWork2, 3, 0 and 1 follow iWork6, 7, 4 and 5.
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
				if ( isPush(iBtnTrg, 0x01) && --iWork0 < 0 )
				{
					iWork0 = 2;
				}
				if ( isPush(iBtnTrg, 0x02) && ++iWork0 > 2 )
				{
					iWork0 = 0;
				}
				iClearFlag[iPrePlane] = 0;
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
					// Toggles bit 0, 1 or 2 of iOption for the selected row.
					iOption ^= 1 << iWork0;
				}
				if ( isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					commandAction( cmdBack, this );	
				}
			}
			else if ( iMode == 29 )
			{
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
				// Confirm saves the language, then reloads the strings. A missing file skips the
				// rest of this pass and keeps the old strings and commands.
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
						if (in == null) {
							System.out.println( strLangFile[iLanguage] + ".bin is error");
							continue;
						}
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
						// Reads exactly 100 UTF strings, in the order langData takes them. ld is
						// cleared first, so a failed read leaves it null and the commands below
						// stay null.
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
					// Commands carry language text, so they are rebuilt after every reload.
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
				// The page index is clamped, not wrapped.
				if((isPush(iBtnTrg, 0x08) || isPush(iBtnTrg, 0x02)) && ++iWork2 > strHelp.length - 1){
					iWork2 = strHelp.length - 1;
				}
				if((isPush(iBtnTrg, 0x04) || isPush(iBtnTrg, 0x01)) &&  --iWork2 < 0){
					iWork2 = 0;
				}

				// iWork1 cycles 0..4095 at 256 per frame, so it repeats every 16 frames.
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
				if ( isPush(iBtnTrg, 0x010000) || isPush(iBtnTrg, 0x080000) 
					|| isPush(iBtnTrg, 0x100000) || isPush(iBtnTrg, 0x040000) )
				{
					iMode = 4;
				}
			}
			else if ( iMode == 27 )		// 終了処理
			{
				exitFlg = true;
				// Waits while a paint is in progress before models and textures are disposed.
				while(fPainting)
				{
					System.out.println("paint wait.");
					repaint();
				}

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
				for(int i = 0; i < 4; i++) {
				if(Tex[i] != null)
				{
					System.out.println("@exit_dispose: _texs2["+i+"]");
					try{
						_texs2[i].dispose();
					}catch(Exception e){}
				}
			}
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
				progress = 0;
				System.out.println("---------------------> load GameData");				
				// The save record is read only while iLanguage is still 0. Once a missing language
				// file moves iLanguage on, later passes skip this block.
				if(iLanguage == 0) {			
					try{
						try{
							rs_game = rs_game.openRecordStore(file, false);
						}catch(Exception e){newFile = true;}
						gd = new GameData();
						// A store that could not be opened is created with one record holding the
						// default GameData, so record 1 exists below.
						if(newFile){
							rs_game = rs_game.openRecordStore(file, true);
							byte[] saveData = gd.toBytes();
							rs_game.addRecord(saveData,0,saveData.length);
						}
						get(rs_game.getRecord(1));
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
						in = this.getClass().getResourceAsStream("/" + strLangFile[iLanguage] + ".bin");
						if (in == null) {
							System.out.println(strLangFile[iLanguage] + ".bin is error");
							// Each pass with a missing file tries the next language. When none is
							// left, the error screen (mode 25) follows.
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
				
				// Any error so far goes to the error screen before assets load.
				if ( errorFlg )
				{
					iWork0 = 0;
					iMode = 25;
					continue;
				}
				try{
					int i;
					System.out.println("--------------> load GIF");
					// Images 0-15 load here; 16-18 load after the mission data.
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
					// Only sounds 3-6 are loaded, and only these are closed in mode 27.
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
							// PDT layout: flag byte, number byte, 20-byte name, gun and missile
							// strength bytes, four speed ints, three turning ints, then
							// acceleration, stall speed and body; 64 bytes in all.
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
						// The name sits after the two leading bytes, hence offset 2 and length 20.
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
							MissionData[i] = decordMission(netStringData3);
							netStringData3 = null;
						}
					}
					System.out.println("load GIF in Resource");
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

						// Textures move progress from 40 to 90; it reaches 100 only once all
						// loading succeeds.
						progress = 40 + i * 5;
					}
					iMode = 1;
					progress = 100;
				}catch(Exception e){System.out.println("ERROR: " + e.toString() );iWork0 = 0;iMode = 25;};
				cmdExit = new Command(ld.end, Command.SCREEN, 0);
				cmdBack = new Command(ld.back, Command.SCREEN, 7);
				cmdRetry = new Command(ld.retry, Command.SCREEN, 7);
				cmdSelect = new Command(ld.select, Command.SCREEN, 7);
				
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
					// The background quad's corners are at ±224 in x and y.
					_bgv0[0].x = -224;
					_bgv0[0].y = +224;
					_bgv0[1].x = -224;
					_bgv0[1].y = -224;
					_bgv0[2].x =  224;
					_bgv0[2].y = -224;
					_bgv0[3].x =  224;
					_bgv0[3].y = +224;
					// The cloud list is the fixed head, 96 random values from index 3, then the
					// fixed tail at 99 = 3 + 96. The random values are also kept in _cwCmdsVertex.
					System.arraycopy(_cwCmds0,0,_cwCmds,0,_cwCmds0.length);
					System.arraycopy(_cwCmds1,0,_cwCmds,99,_cwCmds1.length);
					for ( int i = 0 ; i < 96 ; i++ )
					{
						// Math.abs of a remainder below 32768 gives 0..32767, so each value falls
						// in -16384..16383.
						_cwCmds[3+i] = Math.abs( Rand.nextInt()  %  ( 1 << 15 )) - ( 1 << 14 );
						_cwCmdsVertex[i] = _cwCmds[3+i];
					}
					// Shot table: 13 slots of 4 ints each (type, remaining frames, target enemy or
					// -1, damage), with 0 frames meaning the slot is free. Each slot also has 2
					// vectors (position, per-frame velocity). Types are 0 player bullet, 1 player
					// missile, 2 enemy bullet, 3 enemy homing missile.
					iArm       = new int[52];
					vecArm     = new Vector3D[26];
					for (int i=0;i<26;i++) vecArm[i] = new Vector3D();
					// Effect table: 16 slots of 2 ints (effect kind, remaining frames) with one
					// position each. A slot with 0 frames is free.
					iDamage    = new int[32];
					vecDamage  = new Vector3D[16];
					for (int i=0;i<16;i++) vecDamage[i] = new Vector3D();
					// Model i takes texture i for 0..6, so both file lists must keep the same
					// order. Textures 7-10 go to _texs2.
					for(int i = 0; i < 7; i++) {
						if(Fig[i]!=null){
							System.out.println( "Fig["+i+"].setTexture");
							Fig[i].setTexture(Tex[i]);
						}
					}
					_texs2[1] = Tex[10];
					_texs2[2] = Tex[8];
					_texs2[3] = Tex[9];
					_bgMat.lookAt(_zero,_look0,_up0);
				}
				accessData(0,0);
				accessData(3,0);
			}
			else if ( iMode == 25 )
			{
				if ( isPush(iBtnTrg, 0x03) )
				{
					iWork0 = 1;
				}
				if ( isPush(iBtnTrg, 0x010000) || isPush(iBtnTrg, 0x080000) )
				{
					exitFlg = true;
				}
			}
			// A changed mode goes straight to the next pass, so the new mode's setup block runs
			// before anything is drawn.
			if(iMode!=iUpdateMode)continue;
			repaint();
			serviceRepaints();
			System.gc();
		}
	}

}
