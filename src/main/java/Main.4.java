import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Main extends Canvas implements CommandListener
{
    public static boolean fPainting = false;
    public boolean keyOn = false;
    /**
     * Fixed 240×320 buffer. Every coordinate in paint assumes this size.
     */
    Image offscreen = Image.createImage(240, 320);
    static int iMode;
    int iOrgX;
    int iOrgY;
    static Font SmallFont;
    static Font LargeFont;
    int iSmallFontWidth;
    int iSmallFontHeight;
    int iLargeFontWidth;
    int iLargeFontHeight;
    static int iWork0;
    static int iWork1;
    static int iWork2;
    static int iWork3;
    static int iWork4;
    static int iWork5;
    static int iWork6;
    static int iWork7;
    /**
     * Shared scratch. The play frame's command list needs at most 499 of these ints.
     */
    static int[] iArrayWork = new int[4096];
    static int[] iArrayWork2;
    /**
     * Fig[0] and Fig[1] are chosen by iPrePlane, Fig[2] is the ground, and indices from 3 up are
     * picked per enemy and object.
     */
    static Figure[] Fig = new Figure[7];
    static Image[] Img = new Image[19];
    static int iOption = 0;
    /**
     * Indexed [plane][level]: 2 planes × 3 levels.
     */
    static int[][] iHiScore = new int[2][3];
    static String[][] strHelp;
    boolean firstFlg = true;
    static String strMsg = null;
    static langData ld;
    static boolean exitFlg = false;
    FigureLayout layout;
    Effect3D effect;
    /**
     * Shared temporaries. transform() replaces them with a new result, so no reference should be
     * kept across calls.
     */
    static Vector3D vecWork0 = new Vector3D();
    static Vector3D vecWork1 = new Vector3D();
    static int iPrePlane;
    static int iPreMode;
    static Plane Pln;
    static Mission Mssn;
    static Plane[] PlaneData = new Plane[2];
    static int[] iArm;
    static Vector3D[] vecArm;
    static int[] iDamage;
    static Vector3D[] vecDamage;
    static int iPoint;
    static int iPlayHP;
    static boolean blPlayDamage;
    static int iCrash3Time;
    static int iMissileCnt;
    static int iMissileInter;
    static int iPreLockOn;
    static int iSetArm;
    static int iTime;
    static int iMsgCnt;
    static int progress;
    static Vector3D _vwPos = new Vector3D();
    static Vector3D _vwRot = new Vector3D();
    static Vector3D _plPos = new Vector3D();
    static Vector3D _plRot = new Vector3D();
    static int _plSpeed = 0;
    static AffineTrans _bgMat = new AffineTrans();
    static AffineTrans _vwMat = new AffineTrans();
    static AffineTrans _plMat = new AffineTrans();
    static AffineTrans _mat2 = new AffineTrans();
    static AffineTrans mtxWork0 = new AffineTrans();
    String[] ss;
    Light light;
    /**
     * 108 ints, of which the 106 between the first and the last are copied into the command list.
     */
    static int[] _cwCmds = new int[108];
    /**
     * In each 13-int effect command the position is at 2-4, and from index 5 the values match the
     * ...Texture array at index k - 5. The separate vertex and texture arrays feed
     * renderPrimitives and are refreshed from these before each use.
     */
    static int[] iMissileCmd = {-2046820349, 83955776, 0, 0, 0, 600, 600, 0, 0, 0, 63, 63, 0};
    /**
     * The gun command holds two end points at 1-6 and a colour at 7. They match iGunCmdVertex and
     * iGunCmdColor.
     */
    static int[] iGunCmd = {33620992, 0, 0, 0, 0, 0, 0, 16776960};
    static int[] iDamageCmd = {-2046820350, 83955776, 0, 0, 0, 3000, 3000, 0, 0, 0, 63, 63, 0};
    static int[] iPlayerDownCmd = {-2046820350, 83955776, 0, 0, 0, 240, 240, 0, 64, 0, 127, 63, 3};
    static int[] _bgCmdsNormal = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    static int[] _bgCmdsTexture = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0};
    static int[] _bgCmdsColor = new int[0];
    static int[] _cwCmdsNormal = new int[0];
    static int[] _cwCmdsColor = new int[0];
    static int[] iMissileCmdVertex = {0, 0, 0};
    static int[] iMissileCmdNormal = new int[0];
    static int[] iMissileCmdTexture = {600, 600, 0, 0, 0, 63, 63, 0};
    static int[] iMissileCmdColor = new int[0];
    static int[] iGunCmdVertex = {0, 0, 0, 0, 0, 0};
    static int[] iGunCmdNormal = new int[0];
    static int[] iGunCmdTexture = new int[0];
    static int[] iGunCmdColor = {16776960};
    static int iDamageCmdCommand = 83890240;
    static int[] iDamageCmdVertex = {0, 0, 0};
    static int[] iDamageCmdNormal = new int[0];
    static int[] iDamageCmdTexture = {3000, 3000, 0, 0, 0, 63, 63, 0};
    static int[] iDamageCmdColor = new int[0];
    static int[] iPlayerDownCmdVertex = {0, 0, 0};
    static int[] iPlayerDownCmdNormal = new int[0];
    static int[] iPlayerDownCmdTexture = {240, 240, 0, 64, 0, 127, 63, 0};
    static int[] iPlayerDownCmdColor = new int[0];
    /**
     * 0 background, 1 clouds, 2 damage and crash effects, 3 gun and missile.
     */
    static Texture[] _texs2 = new Texture[4];
    Graphics3D g3;
    Graphics g;

    public void paint(Graphics graphics)
    {
        // Set while paint runs.
        fPainting = true;
        // Only the first paint clears the real canvas. Later frames are drawn into the offscreen
        // buffer.
        if (firstFlg)
        {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(-iOrgX, -iOrgY, 240, 320);
            firstFlg = false;
        }
        // The buffer is cleared every frame and the clip reset, because the HUD and menu drawing
        // leave narrower clips behind.
        this.g.setFont(LargeFont);
        this.g.setColor(0, 0, 0);
        this.g.fillRect(0, 0, 240, 320);
        this.g.setClip(0, 0, 240, 320);
        if (iMode == 23 || iMode == 24)
        {
            // The world down vector (0, -4096, 0) is turned into view space each frame so the
            // light keeps one direction in the world as the camera turns. 4096 is full intensity;
            // 3481 ambient is about 85 percent of it.
            vecWork0 = _vwMat.transform(new Vector3D(0, -4096, 0));
            light.setParallelLightDirection(vecWork0);
            light.setParallelLightIntensity(4096);
            light.setAmbientIntensity(3481);
            effect.setTransparency(true);
            layout.setCenter(120, 160);
            effect.setLight(this.light);
            layout.setParallelSize(240, 320);
            layout.setAffineTrans(_bgMat);
            try
            {
                // The background gets its own bind, flush and release so it lands in the offscreen
                // image before the perspective layout is set.
                g3.bind(this.g);
                // Four background primitives. _bgCmdsTexture holds 8 ints for each.
                g3.renderPrimitives(this._texs2[0], 0, 0, this.layout, this.effect, 67121152, 4, _bgCmdsVertex, _bgCmdsNormal, _bgCmdsTexture, _bgCmdsColor);
                g3.flush();
            }
            catch(Exception exception3)
            {
                System.out.println("g3_2: bg");
                exception3.printStackTrace();
                try
                {
                    // Recovery after a failed render: the old context is released (errors are only
                    // logged), disposed and replaced by a new one that is bound again. The finally
                    // block then releases the new one, so the next bind starts from an unbound
                    // context.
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
            // Near 1 and far 30000. 683 is the angle in 4096-per-turn units, about 60 degrees. The
            // 900000000 cut-offs used for culling are 30000 squared, so they have to change
            // together with the far value.
            layout.setPerspective(1, 30000, 683);
            vecWork0.x = 0;
            vecWork0.y = 0;
            vecWork0.z = 0x1000;
            mtxWork0.setIdentity();
            MatRotZ(mtxWork0, _vwRot.z);
            MatRotX(mtxWork0, _vwRot.x);
            MatRotY(mtxWork0, _vwRot.y);
            vecWork0 = mtxWork0.transform(vecWork0);
            // The ground figure is drawn only when the view pitch is above 3754 or below 2390 and
            // the camera is below 19600. Otherwise only the background covers that area.
            if((_vwRot.x > 3754 || _vwRot.x < 2390) && _vwPos.y < 19600)
            {
                _mat2.setIdentity();
                // Only the remainder of x and z is used, so the ground figure stays within 4999
                // units of the camera and jumps back every 5000 units. This looks seamless only if
                // Fig[2] repeats with that period. A negative position gives a remainder from
                // -4999 to 0, still in range.
                _mat2.m03 = -_vwPos.x % 5000;
                _mat2.m13 = -_vwPos.y - 500;
                _mat2.m23 = -_vwPos.z % 5000;
                // The view rotation is applied after the camera-relative ground offset.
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
            // One bind covers both passes. The catches below swap in a new Graphics3D and bind it
            // again, and 551-552 flush and release whichever instance is current.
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
                    // iEnemy holds 28 ints per enemy and vecEnemy two vectors per enemy. The drawn
                    // states run from 1 to 4, but the radar and the lock search below accept only
                    // 1 to 3.
                    for(int i = 0; i < Mssn.iEnemyTotal; i++)
                    {
                        if(Mssn.iEnemy[18 + i * 28] >= 1 && Mssn.iEnemy[18 + i * 28] <= 3  || Mssn.iEnemy[18 + i * 28] == 4)
                        {
                            int x = 0;
                            int y = 0;
                            int z = 0;
                            x = Mssn.vecEnemy[0 + i * 2].x - _vwPos.x;
                            y = Mssn.vecEnemy[0 + i * 2].y - _vwPos.y;
                            z = Mssn.vecEnemy[0 + i * 2].z - _vwPos.z;
                            // Squares are taken in long because one axis offset above 46340
                            // already overflows int when squared. 900000000 is 30000 squared, the
                            // far plane set at 179, so anything at or beyond that distance is
                            // skipped before it reaches the renderer.
                            if( y * ( (long) y) + x * ( (long) x) + z * ( (long) z) >= 900000000L)
                            {
                                continue;
                            }
                            mtxWork0.setIdentity();
                            // When iEnemy[+6] is 1, the figure is rotated only if iEnemy[+12] is
                            // nonzero, and the rotation begins with a half turn (2048 of 4096)
                            // about Y. Otherwise it keeps the identity. Every other value uses
                            // pitch then yaw, with no roll.
                            if(Mssn.iEnemy[i * 28 + 6] == 1)
                            {
                                if(Mssn.iEnemy[i * 28 + 12] != 0)
                                {
                                    MatRotY(mtxWork0, 2048);
                                    MatRotZ(mtxWork0, Mssn.iEnemy[i * 28 + 23]);
                                    MatRotX(mtxWork0, Mssn.iEnemy[i * 28 + 21]);
                                    MatRotY(mtxWork0, Mssn.iEnemy[i * 28 + 22]);
                                }
                            }
                            else
                            {
                                MatRotX(mtxWork0, Mssn.iEnemy[i * 28 + 21]);
                                MatRotY(mtxWork0, Mssn.iEnemy[i * 28 + 22]);
                            }
                            mtxWork0.m03 = x;
                            mtxWork0.m13 = y;
                            mtxWork0.m23 = z;
                            // The translation is already relative to _vwPos, so _vwMat is expected
                            // to carry only the camera rotation. Every object, effect and the
                            // ground is placed camera-relative the same way.
                            mtxWork0.mul(_vwMat, mtxWork0);
                            layout.setAffineTrans(mtxWork0);
                            try
                            {
                                // With iPreMode 0 every enemy uses Fig[5]. Otherwise the index is
                                // 3 + iEnemy[+10] + iPreMode and must stay below 7, the length of
                                // Fig.
                                if(iPreMode == 0)
                                {
                                    g3.renderFigure(Fig[5], 0, 0, layout, effect);
                                }
                                else
                                {
                                    g3.renderFigure(Fig[3 + Mssn.iEnemy[i * 28 + 10] + iPreMode], 0, 0, this.layout, this.effect);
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

                    // iObj holds 8 ints per object: position at 0-2, rotation about X, Y and Z at
                    // 3-5, and the figure offset from Fig[3] at 6. Mssn.iHead[3] bounds the loop.
                    for(int i = 0; i < Mssn.iHead[3]; i++)
                    {
                        int x = 0;
                        int y = 0;
                        int z = 0;
                        x = Mssn.iObj[i * 8 + 0] - _vwPos.x;
                        y = Mssn.iObj[i * 8 + 1] - _vwPos.y;
                        z = Mssn.iObj[i * 8 + 2] - _vwPos.z;
                        // 0x35a4e900 is 900000000 in hex, so objects use the same 30000-unit
                        // cut-off as enemies, effects and weapons.
                        if(y * ((long) y) + x * ((long) x) + z * ((long) z) >= 0x35a4e900L)
                        {
                            continue;
                        }
                        mtxWork0.setIdentity();
                        // The Z, X, Y order matches the view direction built at 184-186 and
                        // 817-819. A different order here changes how the stored angles map to an
                        // orientation.
                        MatRotZ(mtxWork0, Mssn.iObj[i * 8 + 5]);
                        MatRotX(mtxWork0, Mssn.iObj[i * 8 + 3]);
                        MatRotY(mtxWork0, Mssn.iObj[i * 8 + 4]);
                        mtxWork0.m03 = x;
                        mtxWork0.m13 = y;
                        mtxWork0.m23 = z;
                        mtxWork0.mul(_vwMat, mtxWork0);
                        layout.setAffineTrans(mtxWork0);
                        try
                        {
                            g3.renderFigure(Fig[3 + Mssn.iObj[i * 8 + 6]], 0, 0, this.layout, this.effect);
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

                    // Cleared after the plane pass. The play branch sets the light again at 140,
                    // before the next frame's background.
                    effect.setLight(null);
                }
                else
                {
                    // the raw command list is built alongside the individual render calls
                    int i = 0;
                    // In the worst case the list holds 1 header + 106 cloud ints + 16 × 13 damage
                    // + 13 player-down + 13 × 13 weapon + 2 end marks = 499 ints, well inside the
                    // 4096 of iArrayWork.
                    iArrayWork[i++] = 0xfe000001;
                    layout.setAffineTrans(_vwMat);
                    // In play, clouds are drawn only at altitude 9000 or more. The menu branch at
                    // 952 always draws them.
                    if(_plPos.y >= 9000)
                    {
                        // Skips the first and last int of _cwCmds (106 of 108 are copied). The
                        // list gets its own header at 381 and its own end marks at 539-540.
                        System.arraycopy(_cwCmds, 1, iArrayWork, i, _cwCmds.length - 2);
                        i += _cwCmds.length - 2;
                        // 32 cloud primitives share texture 1.
                        g3.renderPrimitives(_texs2[1], 0, 0, layout, this.effect, 83890240, 32, _cwCmdsVertex, _cwCmdsNormal, _cwCmdsTexture, _cwCmdsColor);
                    }
                    // Up to 16 damage slots, two ints each: type at 0 and remaining count at 1.
                    // vecDamage has one position per slot. Slots with a count of 0 or below are
                    // skipped.
                    for(int j = 0; j < 16; j++)
                    {
                        if(iDamage[j * 2 + 1] > 0)
                        {
                            iDamageCmd[2] = vecDamage[j * 1 + 0].x - _vwPos.x;
                            iDamageCmd[3] = vecDamage[j * 1 + 0].y - _vwPos.y;
                            iDamageCmd[4] = vecDamage[j * 1 + 0].z - _vwPos.z;
                            iDamageCmdVertex[0] = iDamageCmd[2];
                            iDamageCmdVertex[1] = iDamageCmd[3];
                            iDamageCmdVertex[2] = iDamageCmd[4];
                            // The vertex copy above is not used when this skips, because it is
                            // rewritten before the next render.
                            if( iDamageCmd[2] * ((long) iDamageCmd[2]) + iDamageCmd[3] * ((long) iDamageCmd[3]) + iDamageCmd[4] * ((long) iDamageCmd[4]) >= 900000000L)
                            {
                                continue;
                            }
                            // Types 0 and 1 read texels from row 64 while the count is above 2 and
                            // from row 0 after that: a count of 5 uses row 64, a count of 2 uses
                            // row 0. Types 2 and 3 always use row 0 with the other command value.
                            // A type outside 0 to 3 keeps whatever the previous slot left in
                            // iDamageCmd.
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
                            // The texel rectangle always spans 64 rows from the chosen start:
                            // start 64 gives rows 64 to 127. It is set in both the combined array
                            // and the texture array.
                            iDamageCmd[10] = iDamageCmd[8] + 63;
                            iDamageCmdTexture[5] = iDamageCmdTexture[3] + 63;
                            // iDamageCmd index k matches iDamageCmdTexture index k - 5, and the
                            // position at 2-4 matches iDamageCmdVertex. One copy feeds iArrayWork
                            // and the other feeds renderPrimitives, so both must be written
                            // together as above.
                            System.arraycopy(iDamageCmd, 0, iArrayWork, i, iDamageCmd.length);
                            i += iDamageCmd.length;
                            g3.renderPrimitives(_texs2[2], 0, 0, layout, this.effect, iDamageCmdCommand, 1, iDamageCmdVertex, iDamageCmdNormal, iDamageCmdTexture, iDamageCmdColor);
                        }
                    }

                    // Shown only on odd values of iCrash3Time, so it blinks as the count changes.
                    // It sits 300 units ahead of the camera, turned by pitch and yaw only, with no
                    // roll.
                    if(iCrash3Time > 0)
                    {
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
                    // 13 weapon slots. iArm holds 4 ints per slot (type at 0; the slot is active
                    // while the value at 1 is above 0), and vecArm holds a position and a segment.
                    // Types 1 and 3 are drawn as a sprite; every other type is a line from the
                    // position to position + segment.
                    for(int j = 0; j < 13; j++)
                    {
                        if(iArm[j * 4 + 1] > 0)
                        {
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
                                // Only the far end of the line is tested, so a tracer whose start
                                // is in range but whose end is not is dropped.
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

                    // End marks are added only when something followed the header. A list holding
                    // just the header stays unterminated.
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
            if(blPlayDamage)
            {
                this.g.setColor(0xffffff);
                this.g.fillRect(0, 0, 240, 320);
                blPlayDamage = false;
            }
            // compass strip wraps around at 256 pixels
            int ix = 0x58 + (-_plRot.y >> 4) & 0xff;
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
            // - binds tighter than &, so this is (1 - altitude / 200) & 0x1f: the strip repeats
            // every 32 pixels at 200 units per pixel, seen through a 30-pixel window from y = 240.
            // Example: altitude 1000 gives -4 & 31 = 28, so a 4-pixel piece shows rows 28-31 and
            // the rest starts again from row 0 at y = 244.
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
            int iwk3 = _plSpeed;
            // Three digits, rightmost first. Img[6] to Img[15] are the digit images, so the value
            // has to be 0 to 999: above that only the low three digits show, and a negative value
            // would index below Img[6].
            for(int i = 2; i >= 0; i--)
            {
                this.g.drawImage(Img[6 + iwk3 % 10], 14 + i * 18, 247, 0x10 | 0x4);
                iwk3 /= 10;
            }

            // (altitude + 2) / 3 rounds a non-negative altitude up to whole thirds: 1000 shows 334
            // and 999 shows 333. Five digits, with the same non-negative rule as the speed.
            iwk3 = (_plPos.y + 2) / 3;
            for(int i = 4; i >= 0; i--)
            {
                this.g.drawImage(Img[6 + iwk3 % 10], 160 + i * 15, 287, 0x2 | 0x4);
                iwk3 /= 10;
            }

            this.g.drawImage(Img[4], 0, 0, 0x10 | 0x4);
            this.g.setColor(0xff0000);
            for(int i = 0; i < Mssn.iEnemyTotal; i++)
            {
                if(Mssn.iEnemy[i * 28 + 18] < 1)
                {
                    continue;
                }
                if(Mssn.iEnemy[i * 28 + 18] > 3)
                {
                    continue;
                }
                // Offsets are divided by 10 before squaring, and the sum is clamped to the int
                // maximum because Util3D.sqrt takes an int. Example: an enemy 18700 units away
                // gives sqrt(1870²) / 187 = 10 radar pixels.
                int iEz = (Mssn.vecEnemy[i * 2 + 0].z - _plPos.z) / 10;
                int iEx = (Mssn.vecEnemy[i * 2 + 0].x - _plPos.x) / 10;
                long lange = iEz * (long) iEz + iEx * (long) iEx;
                if(lange > 0x7fffffffL)
                {
                    lange = 0x7fffffffL;
                }
                int iRange = Util3D.sqrt((int) lange) / 187;
                // Beyond 16 pixels the excess is halved: raw 24 becomes 20, raw 42 becomes 29 and
                // raw 43 becomes 30. So dots reach to about 80000 units (42 × 187 × 10) and
                // everything farther becomes an edge arrow.
                if(iRange >= 0x10)
                {
                    iRange -= iRange - 0x10 >> 1;
                }
                // The angle is made relative to the heading and shifted by a quarter turn (0x400).
                // Cos and sin times the range, >> 12, then place the dot around (32, 32), inside
                // the radar image drawn at 0, 0.
                int iAng_h = atan2(iEx, iEz);
                iAng_h -= _plRot.y - 0x400;
                if(iRange < 30)
                {
                    iEx = (Util3D.cos(iAng_h) * iRange >> 12) + 32;
                    iEz = -(Util3D.sin(iAng_h) * iRange >> 12) + 32;
                    // Yellow marks the enemy at iPreLockOn while missiles are selected (iSetArm 1)
                    // and iMissileInter is 0.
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
            // iTime / 1000 is split into minutes and seconds: 125000 gives 2 minutes and 5
            // seconds.
            iwk3 = iTime / 1000;
            String s = DigitZero(iwk3 / 60, 2) + ":" + DigitZero(iwk3 % 60, 2);
            // Precedence makes this (240 - width) >> 1, which centres the text.
            ix = 240 - SmallFont.stringWidth(s) >> 1;
            iy2 = 3 + (Img[2]).getHeight() + 4;
            this.g.drawString(s, ix, iy2, 0x10 | 0x4);
            // iXR is the right edge of the centred Img[2] and iXL is the width of each side
            // margin. iXR + ((iXL - w) >> 1) centres text in the right margin. Example: Img[2] 100
            // wide gives iXR 170 and iXL 70, so a 40-pixel text starts at 185.
            int iXR = 240 + Img[2].getWidth() >> 1;
            int iXL = 240 - Img[2].getWidth() >> 1;
            // The weapon label appears only when both bit 0 and bit 1 of bFlag are set. These are
            // the same bits that add the gun and missile words on the spec screen.
            if((Pln.bFlag & 3) == 3)
            {
                if(iSetArm == 0)
                {
                    // This width is iSmallFontWidth × length. The missile label at 692 measures
                    // the real string width.
                    this.g.drawString(ld.gun, (iXR + ((iXL - iSmallFontWidth * (ld.gun).length()) >> 1)), (5 + Img[2].getHeight() + 4), (0x10) | (0x4));
                }
                else
                {
                    ix = iXR + ((iXL - SmallFont.stringWidth(ld.msl)) >> 1);
                    iy2 = 5 + Img[2].getHeight() + 4;
                    this.g.setColor(0xbf00);
                    this.g.fillRect(ix - 2, iy2 + 1, SmallFont.stringWidth(ld.msl) + 4, iSmallFontHeight);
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
            // A negative score is shown as 0.
            if(iwk_ < 0)
            {
                iwk_ = 0;
            }
            this.g.drawString(DigitSpace(iwk_, 3) + ld.point, (iXR + ((iXL - iSmallFontWidth * (3 + (ld.point).length())) >> 1)), 2, (0x10) | (0x4));
            if(iPlayHP > 0)
            {
                // Example: iBody 200 and HP 50 give 100 - 25 = 75, drawn in yellow; full HP gives
                // 0. Pln.iBody must not be 0. The value is capped at 99 so two digits suffice.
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
                // Greedy wrap at spaces with a 4-pixel margin. When no space is left, indexOf
                // gives -1 and substring(0, 0) is empty, which ends the loop. The remainder then
                // goes on one or two lines below.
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
                // iMsgCnt counts painted frames. The message is dropped when the count reaches 0.
                iMsgCnt--;
                if(iMsgCnt == 0)
                {
                    strMsg = null;
                }
            }
            // The lock target is the enemy in state 1 to 3 with the lowest lEnemy. The index stays
            // -1 when there is none.
            long iLock = Long.MAX_VALUE;
            int iLockNo = -1;
            for(int i = 0; i < Mssn.iEnemyTotal; i++)
            {
                if(Mssn.iEnemy[i * 28 + 18] >= 1 && Mssn.iEnemy[i * 28 + 18] <= 3 && Mssn.lEnemy[i * 1 + 0] < iLock)
                {
                    iLock = Mssn.lEnemy[i * 1 + 0];
                    iLockNo = i;
                }
            }

            if(iLockNo != -1)
            {
                vecWork1.x = Mssn.vecEnemy[iLockNo * 2 + 0].x - _vwPos.x;
                vecWork1.y = Mssn.vecEnemy[iLockNo * 2 + 0].y - _vwPos.y;
                vecWork1.z = Mssn.vecEnemy[iLockNo * 2 + 0].z - _vwPos.z;
                // A zero offset is skipped because unit() needs a direction.
                if(vecWork1.x != 0 || vecWork1.y != 0 || vecWork1.z != 0)
                {
                    // unit() scales the direction to length 4096, and the forward vector below is
                    // 4096 long too, so their dot product is the cosine times 16777216. 13953925
                    // is about 0.83 of that, so the arrow appears when the target is more than
                    // roughly 34 degrees off the view axis.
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
                        // Negative yaw, then negative pitch, reverses the order used at 818-819
                        // and brings the direction into camera axes. Roll is removed at 837 by
                        // subtracting _vwRot.z.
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
                        // Keeps the angle within one turn, 0 to 4095. The arrow is then placed 100
                        // pixels from the screen centre (120, 160).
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
            // The centre mark Img[17] is shown when the plane carries either weapon.
            if((Pln.bFlag & 3) != 0)
            {
                this.g.drawImage(Img[17], 120, 160, 1 | 0x2);
            }
        }
        else if(iMode == 2 || iMode == 3 || iMode == 21 || iMode == 4 || iMode == 5 || iMode == 6 || iMode == 7
                || iMode == 28 || iMode == 29 || iMode == 12 || iMode == 13 || iMode == 8 || iMode == 9
                || iMode == 10 || iMode == 11 || iMode == 14 || iMode == 15 || iMode == 16 || iMode == 17)
        {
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
                    // Only this pass sets a light in the menu branch, so the next frame's
                    // background and clouds are drawn unlit.
                    effect.setLight(null);
                }
                else
                {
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
                this.g.setColor(0, 0, 0);
                // The shadow pass (iShadow 1) draws everything one pixel right and down in black.
                // The second pass draws in white on top. Bars are drawn only in the second pass.
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    String strName = Pln.strName;
                    this.g.setFont(LargeFont);
                    this.g.drawString(strName, (240 - LargeFont.stringWidth(strName)) / 2 + iShadow, 10 + iShadow, 0x10 | 0x4);
                    this.g.setFont(SmallFont);
                    this.g.drawString(ld.rotate1 + " " + ld.rotate2, 2 + iShadow, 317 + iShadow - iBottom, 0x40 | 0x4);

                    // Rows stack upward from the bottom, one small-font height minus 1 apart.
                    int iY = 320 - iSmallFontHeight - iBottom;
                    this.g.drawString(ld.defence, 2 + iShadow, iY - 1 + iShadow, 0x40 | 0x4);
                    // 56 × value >> 12 maps 0-4096 onto the 56 pixels inside the 57-wide frame.
                    // The letters use thresholds 27, 38 and 49 on the same scale. The letter and
                    // the bar come from different fields: iWork6/iWork2, iWork7/iWork3,
                    // iWork4/iWork0 and iWork5/iWork1.
                    int iRank = 56 * iWork6 >> 12;
                    this.g.drawString(iRank > 49 ? "S" : iRank > 38 ? "A" : iRank > 27 ? "B" : "C", 135 + iShadow, iY + iShadow, 0x40 | 0x4);
                    if(iShadow == 0)
                    {
                        this.g.drawRect(143, iY - 10, 57, 9);
                        // Each bar is cut at 27, 38 and 49 into blue, green, yellow and red.
                        // Example: iWork2 = 3000 gives 41 pixels: blue 27 from x 143, green 11
                        // from 170, yellow 3 from 181.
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
                    // Bit 0 of bFlag adds the gun word and bit 1 adds the missile word.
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
            // Six items. iArrayWork2 holds two ints per item, with y in 4096-scaled fixed point at
            // index 1: 655360 >> 12 is 160.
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
                            // The selected entry is bracketed. In the shadow pass it stays black;
                            // in the second pass it is red and the colour returns to white
                            // afterwards.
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
                            // Rows are iLargeFontHeight + 8 apart, starting 34 pixels plus one
                            // font height from the top.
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
                int iW1 = 72;
                int iW2 = 80;
                int iH = 26;
                int iExtra = 0;
                int iW = iW0 + iW1 + iW2;
                this.g.setColor(255, 255, 255);
                this.g.drawString(this.ss[0], 240 - LargeFont.stringWidth(this.ss[0]) >> 1, 12, 0x10 | 0x4);
                int iX = 240 - (iW + 2) >> 1;
                int iY = 115;
                // "@" marks a missing second line. Otherwise row 0 grows by 15 pixels and row 1
                // moves down by the same amount.
                if(!ld.propeller2.equals("@"))
                {
                    iExtra = 15;
                }
                this.g.setColor(0, 191, 0);
                // iWork0 is the selected row, 0 or 1. Row 0 is highlighted with the extra height.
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
                int iW = 114;
                int iH = 28;
                this.g.setColor(255, 255, 255);
                this.g.drawString(this.ss[0], 240 - LargeFont.stringWidth(this.ss[0]) >> 1, 12, 0x10 | 0x4);
                int iX = 240 - (iW + 2) >> 1;
                int iY = 120;
                this.g.setColor(0, 191, 0);
                // iWork0 selects one of three 28-pixel rows.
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
                int iW1 = 72;
                int iH = 28;
                int iW = iW0 + iW1;
                this.g.setColor(255, 255, 255);
                this.g.drawString(this.ss[1], 240 - LargeFont.stringWidth(this.ss[1]) >> 1, 12, 0x10 | 0x4);
                int iX = 240 - (iW + 2) >> 1;
                int iY = 117;
                int iTabW = 48;
                // Two 48-pixel tabs separated by one small-character width, centred. iWork0 picks
                // the tab and the first index of iHiScore, so it must be 0 or 1.
                int iTabX = 240 - (iTabW + iSmallFontWidth) * 2 >> 1;
                this.g.setFont(SmallFont);
                for(int i = 0; i < 2; i++)
                {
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
                // In each row red marks the current setting: a clear bit selects the left cell and
                // a set bit the right cell. The selected row is first filled green under both
                // cells.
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
                    // Rows 1 and 2 sit 16 and 32 pixels lower. Row 1 grows by iExtra and row 2
                    // moves down by it.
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
                // Even values of i from 0 to 558 draw 280 lines at 45 degrees, from (0, i - 240)
                // to (240, i), covering the 240×320 area.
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
                int iLineY = 0;
                this.g.setColor(255, 255, 255);
                int iIndent = 0;
                int iKeepIndent = 0;
                // iWork2 is the page. Lines equal to "@0" to "@4" draw pictures instead of text,
                // and "@" alone ends the indent they set.
                for(int i = 0; i < strHelp[iWork2].length; i++)
                {
                    if(strHelp[iWork2][i].equals("@0"))
                    {
                        this.g.drawImage(Img[4], 2, 25 + iLineY - 5, 0x10 | 0x4);
                        iIndent = Img[4].getWidth() + 2;
                        iKeepIndent = 1;
                        // Marker lines change iLineY relative to the 12 added at 1641. Here the
                        // net change is -6.
                        iLineY -= 18;
                    }
                    else if(strHelp[iWork2][i].equals("@1"))
                    {
                        // @1 and @3 set an absolute position below the picture drawn by the
                        // preceding marker.
                        iLineY = 25 + Img[4].getHeight() + 10;
                        this.g.setClip(2, 25 + iLineY, Img[2].getWidth(), Img[2].getHeight());
                        this.g.drawImage(Img[2], 2, 25 + iLineY, 0x10 | 0x4);
                        this.g.drawImage(Img[3], 2 + (Img[2].getWidth() >> 1), 25 + iLineY + (Img[2].getHeight() >> 1), 1 | 0x2);
                        // The clip is restored to the full 240×320 area at the -iOrgX, -iOrgY
                        // offset.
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
                        // Without this marker the indent from a picture stays on for every
                        // following line.
                        iKeepIndent = 0;
                    }
                    else if(SmallFont.stringWidth(strHelp[iWork2][i]) + 2 >= 240 - iIndent)
                    {
                        // word wrap, word by word
                        int iX = 0;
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
                    iLineY += 12;
                    if(iKeepIndent == 0)
                    {
                        iIndent = 0;
                    }
                }
                this.g.setColor(0);
                for(int iShadow = 1; iShadow >= 0; iShadow--)
                {
                    // Page number out of the total page count, centred at the bottom.
                    this.g.drawString(" " + (iWork2 + 1) + " / " + strHelp.length + " ", iShadow + 240 >> 1, iShadow + 320 - iSmallFontHeight, 0x10 | 0x1);
                    this.g.setColor(255, 255, 255);
                }
                // The page is drawn only while keyOn is already set.
                keyOn = true;
            }
        }
        else if(iMode == 19)
        {
            // ending screen
            this.g.setColor(0, 0, 0);
            this.g.fillRect(-iOrgX, -iOrgY, 240, 320);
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
                // iWork0 0 selects ending1; any other value selects ending2.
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
            this.g.setFont(LargeFont);
            this.g.setColor(255, 255, 255);
            this.g.drawString("Loading, ", 70, 160 - iLargeFontHeight - 20, 0x10 | 0x4);
            this.g.drawString("please wait..", 70 + iLargeFontWidth * 5, 160 + iLargeFontHeight - 20, 0x40 | 0x4);
            this.g.setColor(255, 255, 255);
            // The frame spans x 70 to 173 and the fill starts at 72, so progress from 0 to 100
            // stays inside: 72 + 100 = 172.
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
            System.out.println("@MD ERR iMode: " + iMode);
            this.g.setColor(0, 0, 0);
            this.g.fillRect(-iOrgX, -iOrgY, 240, 320);
            this.g.setColor(255, 255, 255);
            this.g.drawString(ld.error_occured, 240 - LargeFont.stringWidth(ld.error_occured) >> 1, 320 + iLargeFontHeight >> 1, 0x10 | 0x4);
            // The next paint shows the error screen with its end button.
            iMode = 25;
        }
        else
        {
            System.out.println("@MD_TITLE iMode: " + iMode);
        }

        // The fixed 240×320 buffer is bottom-aligned and centred horizontally on the canvas.
        graphics.drawImage(offscreen, getWidth() >> 1, getHeight(), (Graphics.BOTTOM) | (Graphics.HCENTER));
        // The 3D context is disposed only after the last frame has been copied out. Errors here
        // are ignored.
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
}
