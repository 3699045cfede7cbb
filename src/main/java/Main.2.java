import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

class Main extends Canvas implements CommandListener {

    /**
     * parent is static but set through an instance, so every Main shares the one passed to the
     * most recent constructor.
     */
    private static AeroMission3D parent;

    public static boolean fullScreen = true;

	public boolean keyOn=false;

	Image offscreen = Image.createImage( 240, 320 );

	static int iMode;	// 動作モード

	static Font SmallFont,LargeFont;		//	文字サイズ
	static int iWork0;
	static int iOption=0;

	static String[][] strHelp;

	/**
	 * Holds one bit per key that is held down. Bits 0-3 are UP, DOWN, LEFT and RIGHT, bits 6-15
	 * are '0' to '9', bit 16 is FIRE, bit 17 is '*', and bits 18-21 are the raw codes -6, -7, -11
	 * and -8.
	 */
	private static int keyCode=0; // 離されたキーを獲得できる


	// === Command =================================================================
	private static Command cmdExit;		// 終了
	private static Command cmdBack;		//	戻る
	private static Command cmdRetry;	//	リトライ
	private static Command cmdSelect;	//	選択

	FigureLayout layout = new FigureLayout();

	Effect3D effect = new Effect3D();

	// ミッション選択時情報
	static int[] iMssnCur = new int[2];

	boolean newFile = false;
	RecordStore rs_game = null;
	GameData gd = null;
	String file = "gameDB";

	static int iPrePlane;
	static int iPreMission;
	/**
	 * Indexed by iPrePlane. commandAction compares it with the chosen mission number, so it counts
	 * the missions that can be picked for each plane.
	 */
	static int[] iClearFlag = new int[2];
	static int iEndCur;

	static int preMode;
	String[] ss = new String[6];

  	Light light = new Light();


	static int[] _bgCmds={-33554431, -2046820352, 67383296, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, Integer.MIN_VALUE};

	/**
	 * 0x6c is 108 ints.
	 */
	static int[] _cwCmds =new int[0x6c];



  static int[] _cwCmds0={0xfe000001, 0x86000001, 0x05201040};
  /**
   * 0x960 is 2400 and 0x3f is 63, so the first eight words match the group that _cwCmdsTexture
   * repeats. The last word, 0x80000000, equals Integer.MIN_VALUE, which also ends _bgCmds.
   */
  static int[] _cwCmds1={0x00000960, 0x00000960, 0x00000000, 0x00000000,
0x00000000, 0x0000003f, 0x0000003f, 0x00000000, 0x80000000
};



	   static int[] iMissileCmd={
	      0x86000003,0x05011040,0x00000000,0x00000000,
	      0x00000000,0x00000258,0x00000258,0x00000000,
	      0x00000000,0x00000000,0x0000003f,0x0000003f,
	      0x00000000
	   };

	   static int[] iGunCmd={
	      0x02010400,0x00000000,0x00000000,0x00000000,
	      0x00000000,0x00000000,0x00000000,0x00ffff00
	   };

	   static int[] iDamageCmd={
	      0x86000002,0x05011040,0x00000000,0x00000000,
	      0x00000000,0x00000bb8,0x00000bb8,0x00000000,
	      0x00000000,0x00000000,0x0000003f,0x0000003f,
	      0x00000000
	   };

	   static int[] iPlayerDownCmd={
	      0x86000002,0x05011040,0x00000000,0x00000000,
	      0x00000000,0x000000f0,0x000000f0,0x00000000,
	      0x00000040,0x00000000,0x0000007f,0x0000003f,
	      0x00000003
	   };

	  static int[] _bgCmdsVertex={0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  static int[] _bgCmdsNormal={0x00000000, 0x00000000, 0x00000000, 0x00000000,
0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000
};
  static int[] _bgCmdsTexture={0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0};
  static  int[] _bgCmdsColor=new int[0];

  static int[] _cwCmdsVertex={0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  static int[] _cwCmdsNormal = new int[0];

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


static int[] iMissileCmdVertex={0x00000000,0x00000000,0x00000000};
static int[] iMissileCmdNormal=new int[0];
/**
 * Equals iMissileCmd[5..12], and iDamageCmdTexture equals iDamageCmd[5..12]. Change each pair
 * together or the copies disagree.
 */
static int[] iMissileCmdTexture={0x00000258,0x00000258,0x00000000,0x00000000,
                                 0x00000000,0x0000003f,0x0000003f,0x00000000};

static int[] iMissileCmdColor=new int[0];

static int[] iGunCmdVertex={0x00000000,0x00000000,0x00000000,0x00000000,
                            0x00000000,0x00000000};
static int[] iGunCmdNormal=new int[0];
static int[] iGunCmdTexture=new int[0];
/**
 * Same value as the last word of iGunCmd.
 */
static int[] iGunCmdColor={0x00ffff00};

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


  static Texture[] _texs2=new Texture[4];

  /**
   * atan_data[y][x] gives the angle of atan(y/x) for y and x in 0..31, scaled so a quarter turn is
   * 1024 and a full turn 4096. For example, [1][1] is 512 (45 degrees), [2][1] is 722 (atan 2 is
   * about 63.4 degrees), and [y][0] is 1024 for every y above 0. Row 0 is all zero, including
   * [0][0].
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


	Graphics3D g3 = new Graphics3D();
  	/**
  	 * g draws into offscreen, not onto the screen. Field initializers run in order before the
  	 * constructor body, so offscreen already exists when g is taken.
  	 */
  	Graphics g = offscreen.getGraphics();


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

		if(com == cmdExit) {
			// The mode being left is kept in preMode before switching to 27.
			iEndCur = 1;
			preMode = iMode;
			iMode = 27;
		}
		else if(com == cmdBack) {
			if(iMode == 9||iMode == 11||iMode == 29||iMode == 23||iMode == 15||iMode == 13||iMode == 15){
				if(iMode == 11){
					// iOption goes into gd before save, so the written record holds the current
					// option. Opening with false requires "gameDB" to exist already. Any failure
					// is only printed, and the mode still changes to 4.
					gd.setOption(iOption);
					//SaveData
					try {
						rs_game = RecordStore.openRecordStore(file, false);
						save(gd);

					} catch(Exception e) {
						//	デバッグ用
						System.out.println("ERROR(save iOption)> " + e.getMessage());
					} finally {
						// The close is in finally so the store is released whether or not save
						// threw. rs_game is reset so the next open starts from null.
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
					// (32, 1, 8) is proportional, bold, small, and (32, 1, 0) is proportional,
					// bold, medium. Every branch that calls InitScene sets both fonts first.
					SmallFont = Font.getFont(32, 1, 8);
					LargeFont = Font.getFont(32, 1, 0);
					InitScene();
				}else if(iMode == 13){
					// Dropping strHelp lets the help text be released when leaving mode 13.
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
				iMode = 14;
			}

		}
		else if(com == cmdRetry){
			// フォント再設定
			SmallFont = Font.getFont(32, 1, 8);
			LargeFont = Font.getFont(32, 1, 0);

			InitScene();

			iMode = 16;

		}
		else if(com == cmdSelect) {
			// Selecting in mode 15 only records the plane and keeps the mode. iPrePlane later
			// indexes two-element arrays, so it must be 0 or 1.
			if(iMode == 15){
				//	戦機選択画面でコマンドが選択されたなら選択機体設定
				iPrePlane = iWork0;
			}else if(iMode == 17){
				//	ミッション選択画面でコマンドが選択されたならミッション選択
				//	（選択できるミッション以上は選べない）
				if(iClearFlag[iPrePlane] >= iWork0){
					// This point is reached only when iWork0 does not exceed iClearFlag for the
					// chosen plane. With iClearFlag[iPrePlane] = 2, choices 0 to 2 go to mode 22,
					// and choice 3 leaves the mode unchanged.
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
		// keyCodeFlag is the bit position of the mask set below. '5' sets 0x800 = 1 << 11 and
		// gives flag 11, and FIRE sets 0x10000 = 1 << 16 and gives 16. It stays -1 when no test
		// matches, and that -1 is still passed to accessData. When two tests match, the later one
		// decides the flag.
		int keyCodeFlag = -1;
		// keyOn is set even for key 0, which returns before any bit changes.
		if( key== 0 ) return ;
		int action = 0;
		// getGameAction throws IllegalArgumentException for a code that is not a valid key. The
		// catch leaves action at 0, which equals no game action, so only the raw-code tests can
		// apply.
		try { action = getGameAction( key ); } catch( Exception e ) {}
		// Negative codes are matched by game action and by device-specific codes. Non-negative
		// codes are matched only by their character, so a digit key that also maps to a game
		// action sets only its digit bit.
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

		if ( action== FIRE){
		keyCode |= 0x00010000;
		keyCodeFlag = 16;
		}

		// 機種依存のキーコード
		if ( key == -6){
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
	 * Only logs. Key state in keyCode is not reset when the canvas is shown or hidden.
	 */
	protected void showNotify() {
		System.out.println( "#####  showNotify  ####" );
	}

	protected void hideNotify() {
		System.out.println( "#####  hideNotify  ####" );
	}


   protected void keyReleased(int key) {
	// 　　　　　　１．キーが離されたら、keyCodeビットを０にリセット
	   	if( key== 0 ) return ;
	   	int action = getGameAction( key );
		if(key < 0 ){
		// Every bit cleared here must have been set by keyPressed first. XOR switches a clear bit
		// on rather than leaving it off, so presses and releases must stay paired.
		if ( action== UP ) keyCode^= 0x00000001;
		if ( action== DOWN ) keyCode^= 0x00000002;
		if ( action== LEFT ) keyCode^= 0x00000004;
		if ( action== RIGHT ) keyCode^= 0x00000008;
		if ( action== FIRE ) keyCode^= 0x00010000;
		if ( key == -6 ) keyCode^= 0x00040000;
		if ( key == -7 ) keyCode^= 0x00080000;
		if ( key == -11 ) keyCode^= 0x00100000;
		if ( key == -8 ) keyCode^= 0x00200000;
	   }else{
		if(key == '0') keyCode^= 0x00000040;
		if(key == '1') keyCode^= 0x00000080;
		if(key == '2') keyCode^= 0x00000100;
	    if(key == '3') keyCode^= 0x00000200;
	    if(key == '4') keyCode^= 0x00000400;
	    if(key == '5') keyCode^= 0x00000800;
	    if(key == '6') keyCode^= 0x00001000;
	    if(key == '7') keyCode^= 0x00002000;
	    if(key == '8') keyCode^= 0x00004000;
	    if(key == '9') keyCode^= 0x00008000;
	    if(key == '*') keyCode^= 0x00020000;
	   }


   }
}
