import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

class Main extends Canvas implements CommandListener  {

	static int			iPreKey		= 0;
	static boolean 		blResumed	= false;
	static int			iOption		= 0;
	static int [][]		iHiScore	= new int[2][1 * 3];
	static String		strMsg		= null;
	static Player []	Ado			= new Player[8];
	static Vector3D		vecWork0	= new Vector3D();
	static int			iLanguage	= 0;
	RecordStore			rs_game;
	static int			iPrePlane;
	static int			iPreMode;
	static int []		iClearFlag	= new int[2];

	// op 0: fetch and clear pressed keys, 1: mark key bit, 2: fetch and clear resume flag, 3: set resume flag
	static synchronized int accessData(int op, int bit) {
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

	boolean isPush(int iKey, int iFlag) {
		return ((iKey & iFlag) != 0);
	}

	static int			_plSpeed, _plFall;

	static Vector3D		_zero = new Vector3D(0, 0, 0);
	static Vector3D		_look0 = new Vector3D(0, 0, 4096);
	static Vector3D		_up0 = new Vector3D(0, 4096, 0);
	static Vector3D		_look = new Vector3D(), _up = new Vector3D();
	static Vector3D		_vwPos = new Vector3D(), _vwRot = new Vector3D();

	static Vector3D		_plRot = new Vector3D();
	static Vector3D		_plMov = new Vector3D();

	static AffineTrans	_vwMat = new AffineTrans(), _plMat = new AffineTrans();
	static Vector3D		_vec = new Vector3D(), _vec2 = new Vector3D();
	static AffineTrans	_mat = new AffineTrans(), _mat2 = new AffineTrans();
	static AffineTrans	mtxWork0 = new AffineTrans();

	static void InitScene() { _vwPos.x = 0; _vwPos.y = 0; _vwPos.z = 0; _vwRot.x = 0; _vwRot.y = 0; _vwRot.z = 0; _plRot.x = 0; _plRot.y = 0; _plRot.z = 0; _plMov.x = 0; _plMov.y = 0; _plMov.z = 600; };
	/**
	 * Premultiplies, so each call applies after the rotations already in m; the order Z, X, Y
	 * means roll, then pitch, then yaw. All three share _mat.
	 */
	static void MatRotX(AffineTrans m, int a) { _mat.rotationX(a); m.mul(_mat, m); };
	static void MatRotY(AffineTrans m, int a) { _mat.rotationY(a); m.mul(_mat, m); };
	static void MatRotZ(AffineTrans m, int a) { _mat.rotationZ(a); m.mul(_mat, m); };

	static void SetView() {
		int		a;

		if ((_plSpeed > 0) || (_plFall > 0)) {
			// ease the view roll towards the plane roll, taking the short way round
			a = _plRot.z - _vwRot.z; if (a < (0 - (2048 - 1))) { a += (1 << 12); _vwRot.z -= (1 << 12); } else if (a > 2048) { a -= (1 << 12); _vwRot.z += (1 << 12); }; a = (a << 12) / 8; a = (a < 0) ? (a - ((1 << 12) - 1)) : (a + ((1 << 12) - 1));	_vwRot.z += (a >> 12);
			_vwRot.x = _plRot.x; _vwRot.y = _plRot.y;
			_vec.x = _plPos.x - _vwPos.x; _vec.y = _plPos.y - _vwPos.y; _vec.z = _plPos.z - _vwPos.z;
			// unit() yields length 4096, so this scales the direction to length 1300 and the
			// camera sits 1300 units behind the plane.
			_vec.unit(); _vec.x = (_vec.x * (iPreMode == 0 ? 1300 : 1300)) >> 12; _vec.y = (_vec.y * (iPreMode == 0 ? 1300 : 1300)) >> 12; _vec.z = (_vec.z * (iPreMode == 0 ? 1300 : 1300)) >> 12;
			vecWork0.x = 0; vecWork0.y = iPreMode == 0 ? 100 : 120; vecWork0.z = 0;
			// Same rotation order as SetViewMat, so the lift of 100 or 120 is along the view's own
			// up axis.
			mtxWork0.setIdentity(); MatRotZ(mtxWork0, _vwRot.z); MatRotX(mtxWork0, _vwRot.x); MatRotY(mtxWork0, _vwRot.y);
			vecWork0 = mtxWork0.transform(vecWork0);
			_vwPos.x = _plPos.x - _vec.x + vecWork0.x; _vwPos.y = _plPos.y - _vec.y + vecWork0.y; _vwPos.z = _plPos.z - _vec.z + vecWork0.z;

		}

		// The camera never drops below height 300; the pitch is then recomputed to aim at the
		// plane from 1300 away.
		if (_vwPos.y < 300) { _vwPos.y = 300; _vwRot.x = atan2(300 - _plPos.y, 1300); };
	};

	static void SetViewMat() {
		_vwMat.setIdentity(); MatRotZ(_vwMat, _vwRot.z); MatRotX(_vwMat, _vwRot.x); MatRotY(_vwMat, _vwRot.y);
		_look = _vwMat.transform(_look0);
		_up = _vwMat.transform(_up0);
		_vwMat.lookAt(_zero, _look, _up);
	};


	static class Plane {
		byte	bFlag;
		byte	bNo;
		String	strName;
		int		[]iSpeed = new int[1 * 4];
		int		[]iSense = new int[1 * 3];
		int		iAccel;
		int		iStall;
		int		iBody;
		byte	bGunStr;
		byte	bMissStr;
	}

	static Vector3D		_plPos = new Vector3D();


	static void SetPlaneMat() {
		_plMat.setIdentity();
		MatRotZ(_plMat, _plRot.z); MatRotX(_plMat, _plRot.x); MatRotY(_plMat, _plRot.y);
		// Translation is taken relative to the view position before the view matrix is applied.
		_plMat.m03 = _plPos.x - _vwPos.x; _plMat.m13 = _plPos.y - _vwPos.y; _plMat.m23 = _plPos.z - _vwPos.z; _plMat.mul(_vwMat, _plMat);
	};

	
	static final int[] _idxlist = { 0, 4, 8, 7, 7, 8, 6, 3, 4, 1, 5, 8, 8, 5, 2, 6, };
	static Vector3D[] _bgv0 = new Vector3D[4];
	static Vector3D[] _bgv1 = new Vector3D[9];
	static int[] _bgCmdsTexture = new int[32];

	static void CalcBG() {
		int		i, t, u, v, w;

		_mat2.m03 = _mat2.m13 = _mat2.m23 = 0; _mat2.rotationZ(0 - _vwRot.z);
		for(i = 0; i < 4; i++) { _bgv1[i] = _mat2.transform(_bgv0[i]); }
		// A half turn of 2048 maps to 256 texels, so _vwRot.y = 1024 gives t = 128 and v = 128. v
		// and w run 1..256 and are the distance to the next 256 boundary.
		t = (256 * _vwRot.y) >> 11;
		u = (256 * _vwRot.x) >> 11;
		v = 256 - (t & 255);
		w = 256 - (u & 255);
		// split the background quad into four at the texture wrap point
		InterpBG(w, _bgv1[0], _bgv1[1], _bgv1[4]);
		InterpBG(v, _bgv1[1], _bgv1[2], _bgv1[5]);
		InterpBG(w, _bgv1[3], _bgv1[2], _bgv1[6]);
		InterpBG(v, _bgv1[0], _bgv1[3], _bgv1[7]);
		InterpBG(w, _bgv1[7], _bgv1[5], _bgv1[8]);
		for(i = 0; i < 16; i++) {
			_bgCmds[3 + i * 3] = _bgv1[_idxlist[i]].x;
			_bgCmds[4 + i * 3] = _bgv1[_idxlist[i]].y;
			
			_bgCmdsVertex[3 + i * 3 - 3] = _bgv1[_idxlist[i]].x;
			_bgCmdsVertex[4 + i * 3 - 3] = _bgv1[_idxlist[i]].y;
		}
		SetBGUV(0, t, u, v, w); SetBGUV(1, t + v, u, 256 - v, w);
		SetBGUV(2, t, u + w, v, 256 - w); SetBGUV(3, t + v, u + w, 256 - v, 256 - w);
	};
	/**
	 * Linear blend with t in 0..256: 0 gives c1 and 256 gives c2. Only x and y are written.
	 */
	static void InterpBG(int t, Vector3D c1, Vector3D c2, Vector3D c) {
		int t2;
		t2 = 256 - t;
		c.x = ((c1.x * t2) + (c2.x * t)) >> 8;
		c.y = ((c1.y * t2) + (c2.y * t)) >> 8;
	};
	static void SetBGUV(int i, int x, int y, int zx, int zy) {
		int u0, v0, u1, v1;
		// Bit 256 marks an odd tile, which is sampled mirrored, so the coordinate counts down: x =
		// 300 gives u0 = 212 and u1 = 212 - zx.
		if ((x & 256) != 0) { u0 = 256 - (x & 255); u1 = u0 - zx; } else { u0 = (x & 255); u1 = u0 + zx; };
		if ((y & 256) != 0) { v0 = 256 - (y & 255); v1 = v0 - zy; } else { v0 = (y & 255); v1 = v0 + zy; };
		// A mirrored tile starting on a boundary yields 256; clamping keeps every coordinate in
		// 0..255.
		if (u0 == 256) { u0 = 255; };
		if (u1 == 256) { u1 = 255; };
		if (v0 == 256) { v0 = 255; };
		if (v1 == 256) { v1 = 255; };
		// Each quad's eight UV values start at 51 + 8i in _bgCmds and at 8i in _bgCmdsTexture,
		// ordered (u0,v0), (u0,v1), (u1,v1), (u1,v0).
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


	static int[] _cwCmds = new int[108];

	// wraps a coordinate into the signed 15-bit range
	static int WrapClowd(int x) { return ((x & ((1 << 15) - 1)) << (32 - 15)) >> (32 - 15); };
	static void CalcClowd() {
		int i, j;
		for(i = 0; i < 32; i++) {
			j = i * 3;
			_cwCmds[3 + j] = WrapClowd(_cwCmds[3 + j] - _plMov.x);
			_cwCmds[4 + j] = WrapClowd(_cwCmds[4 + j] - _plMov.y);
			_cwCmds[5 + j] = WrapClowd(_cwCmds[5 + j] - _plMov.z);
			_cwCmds[101] = 0 - _vwRot.z;
			
			_cwCmdsVertex[0 + j] = _cwCmds[3 + j];
			_cwCmdsVertex[1 + j] = _cwCmds[4 + j];
			_cwCmdsVertex[2 + j] = _cwCmds[5 + j];
			_cwCmdsTexture[2 + i * 8] = _cwCmds[101];
			
		};
	};


	static final int MSS_OBJ_SIZE =	8;
	static final int MSS_OBJ_X =		0;
	static final int MSS_OBJ_Z =		2;
	static final int MSS_OBJ_RX =		3;
	static final int MSS_OBJ_TYPE =		6;
	static final int MSS_OBJ_BREAK =	7;
	static final int MSS_ENE_SIZE =	28;
	static final int MSS_ENE_X =		0;
	static final int MSS_ENE_Y =		1;
	static final int MSS_ENE_Z =		2;
	static final int MSS_ENE_RX =		3;
	static final int MSS_ENE_FLAG =		16;
	static final int MSS_ENE_NOTWILD =	0x80;
	static final int MSS_ENE_GROUND =	17;

	static class Mission {
		String		strName;
		int			[] iHead = new int[1 * 8];
		String		[] strMsg;
		int			[] iObj;
		Vector3D	vecInitPos = new Vector3D();
		Vector3D	vecInitRot = new Vector3D();
		int			iPlayColli;
		Vector3D	[] vecEnemy;
		int			[] iEnemy;
		long		[] lEnemy;
		int			iEnemyTotal, iEnemyMaxDisp;
	}

	/**
	 * Fields are big-endian and a short buffer throws EOFException. Names are cut at the first
	 * NUL, while messages keep all 20 bytes.
	 */
	static Mission decordMission (byte []data) throws Exception{
		Mission mm = new Mission();
		ByteArrayInputStream bais = new ByteArrayInputStream (data);
		DataInputStream dis = new DataInputStream (bais);
		String		str;
		int			i, j;

		byte []strNameByte = new byte[20];
		dis.readFully(strNameByte);
		mm.strName = new String (strNameByte);
		i = mm.strName.indexOf (0);
		if (i >= 0) {
			mm.strName = mm.strName.substring(0, i);
		}
		mm.iHead[0] = dis.readShort();
		dis.skipBytes(5);

		// Java's % keeps the sign, so a negative byte gives -1 here, and -3..3 for the later % 4
		// fields.
		mm.iHead[1] = dis.readByte() % 2;
		mm.iHead[2] = dis.readByte();
		mm.iHead[3] = dis.readByte();
		mm.iHead[4] = dis.readByte();
		// The stored count is one more than the enemy count; a stored 0 becomes -1 and the
		// allocation below throws NegativeArraySizeException.
		mm.iHead[4]--;
		mm.iHead[5] = dis.readByte();
		mm.iHead[6] = dis.readShort();

		mm.iHead[7] = dis.readByte();
		dis.skipBytes(1);

		mm.strMsg = new String[mm.iHead[2]];
		for (i=0; i<mm.iHead[2]; i++) {
			byte []strMsgByte = new byte[20];
			dis.readFully(strMsgByte);
			str = new String(strMsgByte);
			mm.strMsg[i] = str;
		}


		// A negative object count leaves iObj null and reads no object records.
		if (mm.iHead[3] >= 0) {
		    mm.iObj = new int[MSS_OBJ_SIZE * mm.iHead[3]];
			for (i=0; i<mm.iHead[3]; i++) {
				mm.iObj[i * MSS_OBJ_SIZE + MSS_OBJ_X] = dis.readInt();
				mm.iObj[i * MSS_OBJ_SIZE + 1] = dis.readInt();
				mm.iObj[i * MSS_OBJ_SIZE + MSS_OBJ_Z] = dis.readInt();
				mm.iObj[i * MSS_OBJ_SIZE + MSS_OBJ_RX] = dis.readShort();
				mm.iObj[i * MSS_OBJ_SIZE + 4] = dis.readShort();
				mm.iObj[i * MSS_OBJ_SIZE + 5] = dis.readShort();
				mm.iObj[i * MSS_OBJ_SIZE + MSS_OBJ_TYPE] = dis.readByte() % 4;
				mm.iObj[i * MSS_OBJ_SIZE + MSS_OBJ_BREAK] = dis.readByte() * 100;
			}
		}

		mm.vecInitPos.x = dis.readInt();
		mm.vecInitPos.y = dis.readInt();
		mm.vecInitPos.z = dis.readInt();
		// Masks the angle into one turn, 0..4095.
		mm.vecInitRot.x = dis.readShort()&0xfff;
		mm.vecInitRot.y = dis.readShort()&0xfff;
		mm.vecInitRot.z = 0; dis.skipBytes(7);
		mm.iPlayColli = dis.readByte() * 100;
		dis.skipBytes(4);

		mm.iEnemyTotal = mm.iHead[4];
		mm.iEnemyMaxDisp = mm.iHead[6];

		mm.vecEnemy = new Vector3D[2 * mm.iEnemyTotal];
		mm.iEnemy = new int[MSS_ENE_SIZE * mm.iEnemyTotal];
		mm.lEnemy = new long[1 * mm.iEnemyTotal];

		for (i=0; i<mm.iHead[4]; i++) {
			for (j=0; j<2; j++) {
				mm.vecEnemy[ i * 2 + j] = new Vector3D();
			}
			mm.iEnemy[i * MSS_ENE_SIZE + MSS_ENE_X] = dis.readInt();
			mm.iEnemy[i * MSS_ENE_SIZE + MSS_ENE_Y] = dis.readInt();
			mm.iEnemy[i * MSS_ENE_SIZE + MSS_ENE_Z] = dis.readInt();
			mm.iEnemy[i * MSS_ENE_SIZE + MSS_ENE_RX] = dis.readShort();
			mm.iEnemy[i * MSS_ENE_SIZE + 4] = dis.readShort();
			mm.iEnemy[i * MSS_ENE_SIZE + 12] = dis.readShort() * 6;

			mm.iEnemy[i * MSS_ENE_SIZE + 5] = dis.readShort();
			mm.iEnemy[i * MSS_ENE_SIZE + 6] = dis.readByte();
			// the top bit of this byte is a separate flag
			mm.iEnemy[i * MSS_ENE_SIZE + MSS_ENE_FLAG] = ((mm.iEnemy[i * MSS_ENE_SIZE + 6] & MSS_ENE_NOTWILD) == MSS_ENE_NOTWILD) ? 1 : 0;
			mm.iEnemy[i * MSS_ENE_SIZE + 6] &= 0x7f;

			mm.iEnemy[i * MSS_ENE_SIZE + 7] = dis.readByte();
			mm.iEnemy[i * MSS_ENE_SIZE + 8] = dis.readByte() & 0xff;
			mm.iEnemy[i * MSS_ENE_SIZE + 9] = dis.readByte() * 100;
			mm.iEnemy[i * MSS_ENE_SIZE + 10] = dis.readByte() % 4;
			mm.iEnemy[i * MSS_ENE_SIZE + 11] = dis.readByte();
			mm.iEnemy[i * MSS_ENE_SIZE + MSS_ENE_GROUND] = dis.readByte(); dis.skipBytes(1);
		}
		dis.close();
		return mm;
	}


	/**
	 * Expects eleven big-endian ints, 44 bytes. On a short record the fields read before the
	 * failure take their new values and the rest stay as they were; errors are only logged.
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
	 * Record 1 must already exist, because setRecord replaces a record rather than adding one. A
	 * null from toBytes fails at data.length, and the method returns false.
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
		// q stays at unit length 4096. s weighs the target direction against q: 0 keeps q and 4096
		// mixes them equally. If p equals v, q is unchanged and p still moves by k.
		vecWork0.x = v.x - p.x; vecWork0.y = v.y - p.y; vecWork0.z = v.z - p.z;
		if ((vecWork0.x != 0) || (vecWork0.y != 0) || (vecWork0.z != 0)) {
			vecWork0.unit();
			// An exact reversal would cancel to zero, so the target direction is nudged off-axis
			// first.
			if ((q.x == (0 - vecWork0.x)) && (q.y == (0 - vecWork0.y)) && (q.z == (0 - vecWork0.z))) {
				vecWork0.x += (1 << 12); vecWork0.y += (1 << 12); vecWork0.z += (1 << 12);
				if ((vecWork0.x == 0) && (vecWork0.y == 0) && (vecWork0.z == 0)) { vecWork0.y = 1; }
				vecWork0.unit();
			};
			q.x = (q.x << 12) + (vecWork0.x * s);
			q.y = (q.y << 12) + (vecWork0.y * s);
			q.z = (q.z << 12) + (vecWork0.z * s);
			if ((q.x == 0) && (q.y == 0) && (q.z == 0)) { q.y = 1; }
			q.unit();
		};
		p.x += (q.x * k) >> 12; p.y += (q.y * k) >> 12; p.z += (q.z * k) >> 12;
	};

	// true if point p2 lies within r of the segment v..p1
	static boolean collision(Vector3D v, Vector3D p1, Vector3D p2, int r) {
		int t;
		if (r <= 0) {
			return false;
		}
		_vec2.x = p2.x - v.x; _vec2.y = p2.y - v.y; _vec2.z = p2.z - v.z;
		// Squares are summed in long so they cannot overflow; points 30000 or more away never hit.
		if ((((long)_vec2.x) * _vec2.x + ((long)_vec2.y) * _vec2.y + ((long)_vec2.z) * _vec2.z) >= (30000L * 30000L)) {
			return false;
		}
		_vec.x = p1.x - v.x; _vec.y = p1.y - v.y; _vec.z = p1.z - v.z;
		t = _vec.innerProduct(_vec2);
		// A p2 behind v, with a negative projection, never hits.
		if (t >= 0) {
			// t is the projection as a fraction of the segment in 4096 units. If p1 equals v, this
			// divides by zero and throws ArithmeticException.
			t = (t << 12) / _vec.innerProduct(_vec);
			if ((t >= 0) && (t <= (1 << 12))) {
				_vec2.x -= (t * _vec.x) >> 12;
				_vec2.y -= (t * _vec.y) >> 12;
				_vec2.z -= (t * _vec.z) >> 12;
				if ((r * r) >= _vec2.innerProduct(_vec2)) {
					return true;
				}
			} else {
				// Past p1, distance is measured to p1 itself.
				_vec.x = p2.x - p1.x; _vec.y = p2.y - p1.y; _vec.z = p2.z - p1.z;
				if ((r * r) >= _vec.innerProduct(_vec)) {
					return true;
				}
			};
		};
		return false;
	};

	/**
	 * Pads on the left to width n. Longer strings are returned whole, and a minus sign counts
	 * toward the width.
	 */
	static String DigitSpace(int i, int n)
	{
		String		str = String.valueOf(i);

		while (str.length() < n) { str = " " + str; }
		return str;
	}

	static String DigitZero(int i, int n)
	{
		String		str = String.valueOf(i);

		while (str.length( ) < n) { str = "0" + str; }
		return str;
	}


	// table-based arctangent, scaled down until the arguments fit the table
	static int atan2(int y, int x) {
		int org = 1 << 12;

		// This holds while x is outside -31..31. Halving both keeps the ratio until the indices
		// fit the 32x32 table; division rounds toward zero.
		while ((((31 - x) | (x + 31)) < 0)) {
			y /= 2; x /= 2;
		}
		if (0 <= y) {
			while (32 <= y) {
				y /= 2; x /= 2;
			}

			// The signs of x and y pick the quadrant, with 2048 as a half turn and 4096 as a full
			// turn.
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

	static void playSE(int iSeNo) {
		// Bit 0 of iOption set mutes sound effects. iSeNo must be 0..7.
		if ((iOption & 1) == 0) {
			try {
				Ado[iSeNo].start();
			} catch (Exception e) {
	            e.printStackTrace();
	        }
		}


	}



}
