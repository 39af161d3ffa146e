/*
 * Draws a rectangular UI element with OpenGL ES 2.0 as one textured quad, as part of a tree in
 * which each view's x and y are relative to its parent. Each frame, draw culls the view against
 * the screen, rebuilds the transform matrices, draws its own texture and then recurses into its
 * children. It passes its final matrix matrixMVP08 to the children as their projection, so they
 * inherit its position, scale and rotation. Layout is given in virtual units and multiplied by
 * Define.scaleX and Define.scaleY into surface units, and the setters keep edges, centers and
 * pivot margins in step. Focus blinking, select and touch-down scale effects, and linear
 * animations run on wall-clock deadlines checked in draw or animate, and their results are handed
 * on as Act events queued on the menu or main controller.
 */
package zennodex.rgui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextPaint;
import android.util.Log;

import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.menu.Menu;
import zennodex.atv.eldorado.menu.MenuController;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.AlphaInfo;
import zennodex.rgui.gl.ShaderInfo;
import zennodex.rgui.gl.ShaderManager;
import zennodex.rgui.gl.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Besides the virtual and surface values, keeps ori copies of the surface geometry that init takes
 * once and the later setters leave alone.
 */
public class View {

    static public String TAG = "View";
    public Context context;
    public Resources resources;
    public MainController mainController;
    public MainActivity activity;
    public MenuController menuController;
    public TextureManager textureManager;
    public ShaderManager shaderManager;
    private TextPaint paintTxt;
    public Rect textBounds;
    public Menu curMenu;
    public Typeface font;
    public int fontSize;
    public float textWidth, textHeight;
    public float scaledTextHeight;
    public float textX, textY;
    public float x, y, z, transX, transY;
    public float oriX, oriY;
    public float centerX, centerY;
    public float left, top, right, bottom;// local
    public float oriWidth, oriHeight;
    public float halfWidth, halfHeight;
    public float virtualLeft, virtualTop, virtualRight, virtualBottom;
    public float oriLeft, oriTop, oriRight, oriBottom;
    /**
     * -1 marks unset; init copies the first surface position in only while a value is still -1,
     * and setAbsCoord overwrites both.
     */
    public float absX = -1, absY = -1;
    public float pivotScaleX, pivotScaleY;
    public float prePivotScaleX, prePivotScaleY;
    /**
     * Offset of the scale pivot from x and y; the position setters and offsets keep the pivot at
     * this offset, so the pivot follows the view when it moves.
     */
    public float pivotScaleMarginX, pivotScaleMarginY;
    public FloatBuffer mVertexBuffer;
    public float pivotRotateX, pivotRotateY;
    /**
     * Offset of the rotation pivot from x and y; affineTrans moves this point to the origin,
     * rotates, and moves it back.
     */
    public float pivotRotateMarginX, pivotRotateMarginY;
    /**
     * Shift of the view's origin caused by scaling about the pivot, computed as margin minus scale
     * times margin; with margin 50 and scale 1.1 it is 50 - 55 = -5.
     */
    public float scaledRelX, scaledRelY;
    public int vertexShader = -1;
    public int fragmentShader = -1;
    public ShortBuffer mDrawListBuffer;
    // number of coordinates per vertex in this array
    public static final int COORDS_PER_VERTEX = 3;
    /**
     * Two triangles, 0-1-2 and 0-2-3, over the four corners in mVertices.
     */
    public short mIndices[] = new short[6];
    /**
     * One texture coordinate pair per corner, in the same order as mVertices.
     */
    public float mUvs[] = new float[8];
    public FloatBuffer mUvBuffer;
    /**
     * Four corners of x, y, z each, in view-local surface units with the top-left corner at the
     * origin.
     */
    public float[] mVertices = new float[12];
    public float width = 0;
    public float height = 0;
    public float scaleX = 1;
    public float scaleY = 1;
    public float scale = 1;
    public float degreePx, degreePy;// setDegreeZ(float degree, float px, float py) 에 사용되는 변수

    public float degreeX, degreeY, degreeZ, curDegreeY, srcDegreeY;
    public float degreeXPx, degreeXPy;
    public float degreeYPx, degreeYPy;
    public boolean enable = true;
    /**
     * Scale to restore when a select or touch-down effect ends, saved together with prePivotScaleX
     * and prePivotScaleY before the effect is applied.
     */
    public float preScale = 1;


    public float angleY;
    /**
     * Scale that startSelectAni applies about the center while a select effect runs.
     */
    public float selectScale = 1.08f;
    /**
     * Scale of the touch-down effect; onTouchDown compares the current scale against it to detect
     * a repeated down.
     */
    public float selectEffectScale = 1.1f;

    public boolean selectable = true;
    public boolean visible = true;
    public boolean startAct;
    public boolean startFocus;
    public boolean bFocusShow;
    public boolean bFocusOn;
    public boolean focusAlways;
    public boolean enableDownEffect;
    public ArrayList<Act> downList = new ArrayList<>();
    public boolean bKeepFocus;
    /**
     * True from the start of activate until the act has been queued; activate returns at once
     * while it is set, so a second activate during a select effect does nothing.
     */
    public Boolean bActivating = false;
    public Boolean bAni = false;
    public boolean aniReturnPos = false;
    public Animation animation;

    /**
     * Every view added as a child, upper-focus ones included; setAlpha walks this list.
     */
    public ArrayList<View> childList = new ArrayList<>();
    /**
     * Children drawn by drawChild in list order, so later entries are drawn over earlier ones.
     */
    public ArrayList<View> drawList = new ArrayList<>();
    /**
     * Children that drawChild skips and drawUpperFocus draws after everything else, and only while
     * bFocusOn is false.
     */
    public ArrayList<View> upperFocusList = new ArrayList<>();
    public ArrayList<View> btnList = new ArrayList<>();

    public HashMap<String, Object> tagMap = new HashMap<>();
    public View parent;
    public Act act;
    public Act focusOnAct;
    public Act focusOffAct;
    public Act touchDownAct;
    public Act touchUpAct;

    public boolean bTouchExpand;
    public boolean bFocusDraw = true;
    /**
     * Blink periods in milliseconds for updateFocus: after focusShow the border stays for
     * focusOnDelay, and after focusHide it stays hidden for focusOffDelay.
     */
    public long focusOnDelay = 800, focusOffDelay = 300;
    /**
     * Wall-clock time in milliseconds at which updateFocus next toggles the border.
     */
    public long focusDelay;

    /**
     * Time at which checkSelectAni queues act, selectPostDelay after the select scale has been
     * undone.
     */
    public long selectPostEnd;
    public long selectPostDelay = 100;

    public long delayScaleTime = 100;
    /**
     * Time at which checkSelectAni ends the select scale, delayScaleTime after startSelectAni.
     */
    public long endScaleTime;

    public View focusBorder;
    public ShaderInfo curShader;
    public AlphaInfo alphaInfo;
    public final int vertexStride = COORDS_PER_VERTEX * 4; // 4 bytes per float
    public FloatBuffer focusVertexBuffer;
    public FloatBuffer focusUvBuffer;
    public ShortBuffer focusDrawBuffer;
    public int effectStartCnt;
    public int effectEndCnt;
    public int effectMax = 1, effectEndMax = 1;
    public int textColor = Color.BLACK;

    /**
     * Base texture of the view; -1 means no image.
     */
    public int imgHandle = -1;
    /**
     * Texture that drawImage actually binds; focus and touch swap it to focusBaseHandle and back
     * to imgHandle, and -1 skips drawing this view's own quad.
     */
    public int curHandle = -1;

    /**
     * Per-frame transform pieces, reset to identity by clearMatrix and filled by affineTrans.
     */
    public float matrixTrans[] = new float[16];
    public float matrixScale[] = new float[16];
    public float matrixRotateY[] = new float[16];
    public float matrixRotateZ[] = new float[16];
    public float matrixRotateX[] = new float[16];
    /**
     * Pivot moves: transScale and transRotate carry the pivot to the origin, and the Restore pair
     * carries it back.
     */
    float transScale[] = new float[16];
    float transScaleRestore[] = new float[16];
    float transRotate[] = new float[16];
    float transRotateRestore[] = new float[16];
    /**
     * Running products of calMatrix; matrixMVP08 is the final matrix used for this quad and handed
     * to the children as their projection.
     */
    public float[] matrixMVP01 = new float[16];
    public float[] matrixMVP02 = new float[16];
    public float[] matrixMVP03 = new float[16];
    public float[] matrixMVP04 = new float[16];
    public float[] matrixMVP05 = new float[16];
    public float[] matrixMVP06 = new float[16];
    public float[] matrixMVP07 = new float[16];
    public float[] matrixMVP08 = new float[16];

    /**
     * Texture swapped in while focused or touched; -1 turns the swap off.
     */
    public int focusBaseHandle = -1;

    public boolean bSelectAni = true;
    public boolean bDrawSelect = false;

    /**
     * Last alpha passed to setAlpha, which also picks the shader for it.
     */
    public float alpha = 0f;
    public boolean bStartEffect = true;
    public int virtualWidth, virtualHeight;
    public float virtualX, virtualY;


    /**
     * Takes the shared services from mainController and the default shader but sets no geometry;
     * the other constructors then run init.
     */
    public View(MainController mainController) {
        this.mainController = mainController;
        this.activity = mainController.activity;
        this.context = activity;
        this.resources = mainController.resources;
        this.menuController = mainController.menuController;
        this.textureManager = mainController.textureManager;
        this.shaderManager = mainController.shaderManager;
        setShaderProgram();
    }

    public void setShaderProgram() {
        // Shared default shader; setAlpha replaces it per view with one chosen for the alpha
        // value.
        this.curShader = ShaderManager.shaderInfo;
    }

    /**
     * The handle -1 means no image.
     */
    public View(float virtualX, float virtualY, int width, int height, MainController mainController) {
        this(-1, virtualX, virtualY, width, height, mainController);
    }

    public View(String source, float virtualX, float virtualY, int width, int height, MainController mainController) {
        this(TextureManager.handleMap.get(source), virtualX, virtualY, width, height, mainController);
    }

    /**
     * Turns texture names into handles by lookup in TextureManager.handleMap, one per name and in
     * the same order.
     */
    public int[] parseHandles(String[] sources) {
        int[] handles = new int[sources.length];
        for (int i = 0; i < handles.length; i++) {
            handles[i] = TextureManager.handleMap.get(sources[i]);
        }
        return handles;
    }

    /**
     * this(mainController) must run first so the services and shader are in place before init
     * builds the geometry and buffers.
     */
    public View(int handle, float virtualX, float virtualY, int virtualWidth, int virtualHeight, MainController mainController) {
        this(mainController);
        init(handle, virtualX, virtualY, virtualWidth, virtualHeight, mainController);
    }


    public void init(int handle, float virtualX, float virtualY, int virtualWidth, int virtualHeight, MainController mainController) {
        // Menu current at creation; onAniEnd later queues its end act against this menu.
        curMenu = mainController.menuController.curMenu;
        this.virtualX = virtualX;
        this.virtualY = virtualY;
        this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
        // Surface position is virtual times the scale factor; virtualX 100 with Define.scaleX 1.5
        // gives x 150.
        x = this.virtualX * Define.scaleX;
        y = this.virtualY * Define.scaleY;
        oriX = transX = x;
        oriY = transY = y;
        if (absX == -1) absX = x;
        if (absY == -1) absY = y;
        width = virtualWidth * Define.scaleX;
        height = virtualHeight * Define.scaleY;
        oriWidth = width;
        oriHeight = height;
        halfWidth = width / 2f;
        halfHeight = height / 2f;
        centerX = x + halfWidth;
        centerY = y + halfHeight;
        left = x;
        right = x + width;
        top = y;
        bottom = y + height;
        virtualLeft = virtualX;
        virtualRight = virtualX + virtualWidth;
        virtualTop = virtualY;
        virtualBottom = virtualY + virtualHeight;
        oriLeft = left;
        oriRight = right;
        oriTop = top;
        oriBottom = bottom;
        // Default pivots: scaling about the top-left corner (margin 0, 0), so the view grows right
        // and down, and rotation about the center (margin halfWidth, halfHeight).
        setScalePivot(left, top);
        setRotatePivot(centerX, centerY);
        paintTxt = new TextPaint();
        textColor = Color.WHITE;

        // Must come last, since setupBuffer builds the quad from the width and height set above.
        setHandle(handle);
    }


    public void setRightView(View rightView) {
        this.rightView = rightView;
    }

    /**
     * Neighbours for directional navigation; each setter links one way only and does not set the
     * reverse link on the other view.
     */
    public View rightView;
    public View leftView;

    public void setLeftView(View leftView) {
        this.leftView = leftView;
    }

    public void setAboveView(View aboveView) {
        this.aboveView = aboveView;
    }

    public void setBelowView(View belowView) {
        this.belowView = belowView;
    }

    public View aboveView;
    public View belowView;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setFocusBase(int handle) {
        focusBaseHandle = handle;
    }

    /**
     * Binds the act to this view before storing it; focusOn queues it on menuController.
     */
    public void setOnFocusAct(Act act) {
        act.setView(this);
        this.focusOnAct = act;
    }

    public void setOffFocusAct(Act act) {
        act.setView(this);
        this.focusOffAct = act;
    }

    public void setExpandTouch(boolean bool) {
        bTouchExpand = bool;
    }

    public void setOnTouchDown(Act act) {
        touchDownAct = act;
    }

    public void setOnTouchUp(Act act) {
        touchUpAct = act;
    }

    /**
     * Resets curHandle as well, so a focus texture swap in progress is dropped, then rewrites the
     * quad for the current size.
     */
    public void setHandle(int handle) {
        imgHandle = handle;
        curHandle = imgHandle;
        setupBuffer();
    }

    /**
     * Builds the quad in view-local surface units with corners (0,0), (0,height), (width,height),
     * (width,0); position and scale are applied later by the matrices, so only size changes need a
     * rebuild.
     */
    public void setupBuffer() {
        // width x height 사각형의 정점 좌표
        mVertices[0] = 0;
        mVertices[1] = 0;
        mVertices[2] = 0;
        mVertices[3] = 0;
        mVertices[4] = height;
        mVertices[5] = 0;
        mVertices[6] = width;
        mVertices[7] = height;
        mVertices[8] = 0;
        mVertices[9] = width;
        mVertices[10] = 0;
        mVertices[11] = 0;

        // Triangles 0-1-2 and 0-2-3 share the diagonal from corner 0 to corner 2 and together
        // cover the rectangle.
        mIndices[0] = 0;       //index for first triangle of triangle_indices[] array
        mIndices[1] = 1;
        mIndices[2] = 2;
        mIndices[3] = 0;       //index for second triangle of triangle_indices[] array
        mIndices[4] = 2;
        mIndices[5] = 3;

        // initialize vertex byte buffer for shape coordinates
        if (mVertexBuffer == null) {
            // Direct buffers in native byte order, as GL reads them from native memory; each is
            // created once, since the array sizes never change, and refilled in place on later
            // calls.
            ByteBuffer vertexBytes = ByteBuffer.allocateDirect(// (# of coordinate values * 4 bytes per float)
                    mVertices.length * 4);
            vertexBytes.order(ByteOrder.nativeOrder());
            // create a floating point buffer from the ByteBuffer
            mVertexBuffer = vertexBytes.asFloatBuffer();
        }
        // put leaves the position at the end, so it is reset to 0 for GL to read from the first
        // value; the same holds for the other two buffers.
        mVertexBuffer.put(mVertices);
        mVertexBuffer.position(0);

        // initialize byte buffer for the draw list
        if (mDrawListBuffer == null) {
            ByteBuffer indexBytes = ByteBuffer.allocateDirect(// (# of coordinate values * 2 bytes per short)
                    mIndices.length * 2);
            indexBytes.order(ByteOrder.nativeOrder());
            mDrawListBuffer = indexBytes.asShortBuffer();
        }
        mDrawListBuffer.put(mIndices);
        mDrawListBuffer.position(0);
        // texture coordinates
        // 0,0, 0,1, 1,1, 1,0
        mUvs[0] = 0;
        mUvs[1] = 0;
        mUvs[2] = 0;
        mUvs[3] = 1;
        mUvs[4] = 1;
        mUvs[5] = 1;
        mUvs[6] = 1;
        mUvs[7] = 0;
        if (mUvBuffer == null) {
            ByteBuffer uvBytes = ByteBuffer.allocateDirect(mUvs.length * 4);
            uvBytes.order(ByteOrder.nativeOrder());
            mUvBuffer = uvBytes.asFloatBuffer();
        }
        mUvBuffer.put(mUvs);
        mUvBuffer.position(0);
    }

    /**
     * Sizes are in surface units; the pivots keep their margins, so a view scaled about its
     * top-left stays anchored there.
     */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void setVirtualSize(int virtualWidth, int virtualHeight) {
        // Casting truncates: virtual width 101 with Define.scaleX 1.5 gives 151.5, stored as 151.
        setSize((int) (virtualWidth * Define.scaleX), (int) (virtualHeight * Define.scaleY));
    }


    public void setWidth(int width) {
        this.width = width;
        right = x + this.width;
        halfWidth = this.width / 2f;
        centerX = x + halfWidth;
        // Back-converted by division and truncation; width 151 at scale 1.5 gives 100.67, stored
        // as 100, so a round trip can lose a unit.
        virtualWidth = (int) (this.width / Define.scaleX);
        setupBuffer();
    }

    public void setHeight(int height) {
        this.height = height;
        bottom = y + this.height;
        halfHeight = this.height / 2f;
        centerY = y + halfHeight;
        virtualHeight = (int) (this.height / Define.scaleY);
        setupBuffer();
    }

    public void setPosition(float x, float y) {
        setPositionX(x);
        setPositionY(y);
    }

    /**
     * x is the new left edge. The scale pivot keeps its margin from x. The
     * rotate pivot is stored only as a margin, so both pivots move with the view.
     */
    public void setPositionX(float x) {
        this.x = x;
        left = x;
        this.right = x + this.width;
        centerX = x + this.width / 2;
        pivotScaleX = x + pivotScaleMarginX;
        // Virtual fields are derived from the new x, so they stay in step with the surface
        // position.
        virtualX = x / Define.scaleX;
        virtualRight = virtualX + virtualWidth;
        virtualLeft = virtualX;
    }

    public void offsetTo(float dx, float dy) {
        offsetToX(dx);
        offsetToY(dy);
    }

    /**
     * Moves every surface field by dx and keeps all margins; the virtual fields are not touched.
     */
    public void offsetToX(float dx) {
        x += dx;// pivot 포함하여 이동
        left += dx;
        right += dx;
        centerX += dx;
        pivotScaleX += dx;
    }

    public void setPositionY(float y) {
        this.y = y;
        top = y;
        this.bottom = y + this.height;
        centerY = y + this.height / 2;
        pivotScaleY = y + pivotScaleMarginY;
        virtualY = y / Define.scaleY;
        virtualBottom = virtualY + virtualHeight;
        virtualTop = virtualY;
    }

    public void offsetToY(float dy) {
        y += dy;
        top += dy;
        bottom += dy;
        centerY += dy;
        pivotScaleY += dy;
    }

    /**
     * The virtual values given here are passed on through setPositionX and setPositionY, which
     * rewrite the virtual fields from the scaled value.
     */
    public void setVirtualPosition(float virtualX, float virtualY) {
        setVirtualPositionX(virtualX);
        setVirtualPositionY(virtualY);
    }

    public void setVirtualPositionX(float virtualX) {
        this.virtualX = virtualX;
        this.virtualRight = this.virtualX + virtualWidth;
        this.virtualLeft = this.virtualX;
        setPositionX(virtualX * Define.scaleX);
    }

    public void setVirtualPositionY(float virtualY) {
        this.virtualY = virtualY;
        this.virtualBottom = this.virtualY + virtualHeight;
        this.virtualTop = this.virtualY;
        setPositionY(virtualY * Define.scaleY);
    }

    /**
     * 아핀 변환
     */
    public void affineTrans() {
        // Matrix.rotateM, scaleM and translateM multiply into the existing matrix, so draw calls
        // clearMatrix first; otherwise the transforms would compound every frame.
        Matrix.rotateM(matrixRotateY, 0, degreeY, 0, 1, 0);
        Matrix.rotateM(matrixRotateZ, 0, degreeZ, 0, 0, 1);
        Matrix.rotateM(matrixRotateX, 0, degreeX, 1, 0, 0);

        Matrix.scaleM(matrixScale, 0, scaleX, scaleY, 1f);

        // x, y and z are relative to the parent, whose matrix arrives as the projection.
        Matrix.translateM(matrixTrans, 0, x, y, z);

        // rotate
        Matrix.translateM(transRotate, 0, -pivotRotateMarginX, -pivotRotateMarginY, 0);
        // The negative and positive pivot translations bracket the rotation and the scale in
        // calMatrix, so each turns or grows about its own pivot rather than about the top-left
        // corner.
        Matrix.translateM(transRotateRestore, 0, pivotRotateMarginX, pivotRotateMarginY, 0);

        // scale
        Matrix.translateM(transScale, 0, -pivotScaleMarginX, -pivotScaleMarginY, 0);
        Matrix.translateM(transScaleRestore, 0, pivotScaleMarginX, pivotScaleMarginY, 0);
    }

    /**
     * 최종 매트릭스 계산
     */
    public void calMatrix(float[] mProjection) {
        // Note that the mProjectionMatrix factor *must be first* in order
        // for the matrix multiplication product to be correct.
        Matrix.multiplyMM(matrixMVP01, 0, mProjection, 0, matrixTrans, 0);
        // A vertex passes the product from right to left: scale pivot to origin, scale, back;
        // rotate pivot to origin, rotate about Y and then Z, back; translate to x, y, z; and
        // finally the parent or screen projection.
        Matrix.multiplyMM(matrixMVP02, 0, matrixMVP01, 0, transRotateRestore, 0);
        Matrix.multiplyMM(matrixMVP03, 0, matrixMVP02, 0, matrixRotateZ, 0);
        Matrix.multiplyMM(matrixMVP04, 0, matrixMVP03, 0, matrixRotateY, 0);
        Matrix.multiplyMM(matrixMVP05, 0, matrixMVP04, 0, transRotate, 0);
        Matrix.multiplyMM(matrixMVP06, 0, matrixMVP05, 0, transScaleRestore, 0);

        // For a 100 by 50 view scaled 1.1 about its center (margin 50, 25), corner (0,0) goes to
        // (-50,-25), then (-55,-27.5), then (-5,-2.5), so the quad grows evenly around the center.
        Matrix.multiplyMM(matrixMVP07, 0, matrixMVP06, 0, matrixScale, 0);
        Matrix.multiplyMM(matrixMVP08, 0, matrixMVP07, 0, transScale, 0);
    }

    /**
     * 스크린 내에 있는 뷰인지 확인하는 메소드
     *
     * @return true 스크린 내에 있는 뷰
     */
    public boolean checkInsideScreen() {
        // Uses the summed parent positions and the unscaled size, so scale and rotation are
        // ignored; touching an edge counts as inside.
        float drawX = getAbsX();
        float drawY = getAbsY();
        float bottom = drawY + this.height;
        // Horizontal limits come from Define.drawMinX and drawMaxX, vertical ones from 0 to
        // Define.surfaceHeight; with drawMinX 0, drawX -120 and width 100, the right edge is at
        // -20 and the view is culled.
        if (Define.drawMinX <= drawX + width && drawX <= Define.drawMaxX && 0 <= bottom && drawY <= Define.surfaceHeight) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returning early skips the whole subtree, so children of a hidden or culled view are not
     * drawn either, and checkSelectAni does not run, which holds a pending select effect and its
     * act until the view is drawn again.
     */
    public boolean draw(float[] mProjection) {
        if(!visible){
            return false;
        }
        if(!checkInsideScreen()){
            return false;
        }
        // Order matters: the matrices are reset, filled and multiplied before drawImage reads
        // matrixMVP08 and before the children take it as their projection.
        clearMatrix();
        affineTrans();
        calMatrix(mProjection);
        drawImage();
        drawChild();
        checkSelectAni();
        // Upper-focus children are drawn last so they sit on top of everything else in this view.
        if (!bFocusOn) {
            drawUpperFocus();
        }
        return true;
    }

    public void drawUpperFocus() {
        for (int i = 0; i < upperFocusList.size(); i++) {
            upperFocusList.get(i).draw(matrixMVP08);
        }
    }

    public void setFocusDraw(boolean bool) {
        bFocusDraw = bool;
    }

    /**
     * Draws the border with this view's final matrix, so the border's own x and y are offsets from
     * this view; it appears only in the shown phase of the blink and while bFocusDraw is set.
     */
    public void drawFocus() {
        if (focusBorder != null) {
            if (bFocusShow && bFocusDraw) {
                /* Draw Border */
                focusBorder.draw(matrixMVP08);
            }
        }
    }


    /**
     * Two-step timeline with the defaults: at t0 startSelectAni scales to 1.08, at t0+100 ms the
     * scale and pivot are restored, and from t0+200 ms act is queued; times are checked only when
     * draw runs, so they advance in frame steps.
     */
    public void checkSelectAni() {
        // 슬렉트 연출
        if (bDrawSelect) {
            long curTime = System.currentTimeMillis();

            if (curTime >= endScaleTime) {
                effectStartCnt = 0;
                bDrawSelect = false;
                setScalePivot(prePivotScaleX, prePivotScaleY);
                setScale(preScale);
                startAct = true;
                selectPostEnd = curTime + selectPostDelay;
            }
        }

        // 액트시작
        if (startAct && System.currentTimeMillis() >= selectPostEnd) {
            // bActivating is cleared only here, which lets activate run again once the act is
            // queued.
            menuController.addEvent(act);
            startAct = false;
            bActivating = false;
        }
    }

    public void clearMatrix() {
        Matrix.setIdentityM(matrixTrans, 0);
        Matrix.setIdentityM(matrixRotateY, 0);
        Matrix.setIdentityM(matrixRotateZ, 0);
        Matrix.setIdentityM(matrixScale, 0);
        Matrix.setIdentityM(transScale, 0);
        Matrix.setIdentityM(transScaleRestore, 0);
        Matrix.setIdentityM(transRotate, 0);
        Matrix.setIdentityM(transRotateRestore, 0);
    }

    /**
     * Children take matrixMVP08 as their projection, so their positions are relative to this view
     * and they inherit its scale and rotation.
     */
    public void drawChild() {
        for (int i = 0; i < drawList.size(); i++) {
            View curView = drawList.get(i);
            if (upperFocusList.contains(curView)) {
                continue;
            }
            curView.draw(matrixMVP08);
        }
    }

    public void drawImage() {

        // With no texture nothing is drawn for this view itself, while draw still goes on to the
        // children.
        if (curHandle == -1) {
            return;
        }
        // Add program to OpenGL environment
        GLES20.glUseProgram(curShader.hProgram);
        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(curShader.hPos);
        // Prepare the triangle coordinate data
        GLES20.glVertexAttribPointer(curShader.hPos, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        // Positions are three floats and UVs two floats per corner, tightly packed, hence stride
        // 0.
        GLES20.glEnableVertexAttribArray(curShader.texCoordLoc);
        GLES20.glVertexAttribPointer(curShader.texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, mUvBuffer);


        // Apply the projection and view transformation
        GLES20.glUniformMatrix4fv(curShader.hMat, 1, false, matrixMVP08, 0);
        // Bind the texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curHandle);
        // Indices를 사용한 draw
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndices.length, GLES20.GL_UNSIGNED_SHORT, mDrawListBuffer);

        // Disable vertex array
        GLES20.glDisableVertexAttribArray(curShader.hPos);
        GLES20.glDisableVertexAttribArray(curShader.texCoordLoc);
    }


    /**
     * Sizes the border to this view's virtual size at the time of the call, at offset 0, 0; later
     * size changes do not resize it.
     */
    public void setFocusBorder(String source) {
        setFocusBorder(TextureManager.handleMap.get(source), 0, 0, virtualWidth, virtualHeight);
    }


    public void setFocusBorder(String source, int virtualWidth, int virtualHeight) {
        setFocusBorder(TextureManager.handleMap.get(source), 0, 0, virtualWidth, virtualHeight);
    }

    public void setFocusBorder(String source, float virtualX, float virtualY, int virtualWidth, int virtualHeight) {
        int handle = TextureManager.handleMap.get(source);
        setFocusBorder(handle, virtualX, virtualY, virtualWidth, virtualHeight);
    }

    public void setFocusBorder(int handle, float virtualX, float virtualY, int virtualWidth, int virtualHeight) {
        // Each call builds a new view with its own buffers and replaces any previous border.
        focusBorder = new View(handle, virtualX, virtualY, virtualWidth, virtualHeight, mainController);
    }

    public void setFocusBorder(int handle) {

    }

    public void setFocusBorder(int handle, float virtualX, float virtualY) {

    }


    public void startFocus() {
        startFocus = true;
        focusShow();
    }

    public void endFocus() {
        startFocus = false;
        focusHide();
    }


    /**
     * bFocusOn also hides the upper-focus children in draw.
     */
    public void focusOn() {
        bFocusOn = true;
        if (focusOnAct != null) {
            menuController.addEvent(focusOnAct);
        }
    }

    public void focusOff() {
        bFocusOn = false;
        if (focusOffAct != null) {
            menuController.addEvent(focusOffAct);
        }
    }

    /**
     * Sets the deadline at which updateFocus hides the border again, and swaps in the focus
     * texture when one is set.
     */
    public void focusShow() {
        bFocusShow = true;
        focusDelay = System.currentTimeMillis() + focusOnDelay;

        if (focusBaseHandle != -1) curHandle = focusBaseHandle;
    }

    /**
     * Sets the deadline at which updateFocus shows the border again, and restores the base texture
     * when a focus texture is in use.
     */
    public void focusHide() {
        bFocusShow = false;
        focusDelay = System.currentTimeMillis() + focusOffDelay;
        if (focusBaseHandle != -1) curHandle = imgHandle;
    }

    public void setFocusAlways(boolean bool) {
        focusAlways = bool;
    }

    /**
     * Blinks the border while focused: each time the deadline passes the state flips, so with the
     * defaults it shows at t, hides at t+800 ms and shows again at t+1100 ms; with focusAlways the
     * current state is kept.
     */
    public void updateFocus() {
        if (startFocus && visible) {
            if (focusAlways) {
                return;
            }

            if (System.currentTimeMillis() >= focusDelay) {
                if (!bFocusShow) {
                    focusShow();
                } else {
                    focusHide();
                }
            }
        }

    }


    public void check() {

    }


    public void update() {

    }

    public void rotateY(float degree) {
        curDegreeY = degree;
    }

    /**
     * Stored as an offset from x and y, so the pivot moves with the view; px and py are in the
     * same parent-local units as x.
     */
    public void setRotatePivot(float px, float py) {
        pivotRotateMarginX = px - x;
        pivotRotateMarginY = py - y;
    }

    public void setSrcDegreeY(float degree) {
        srcDegreeY = degree;
    }

    public void setAbsCoord(float x, float y) {
        absX = x;
        absY = y;
    }

    public void addView(View view) {
        addChild(view);
        addDraw(view);
    }


    /**
     * Index 0 puts the view first in drawList, so it is drawn under the others.
     */
    public void addViewFirst(View view) {
        addChild(view, 0);
        addDraw(view, 0);
    }

    public void addChild(View view) {
        addChild(view, childList.size());
    }

    public void addChild(View view, int index) {
        // Setting the parent makes the child's getAbsX and getAbsY include this view's position.
        view.setParent(this);
        childList.add(index, view);
    }

    public void addDraw(View view) {
        addDraw(view, drawList.size());
    }

    public void addDraw(View view, int index) {
        drawList.add(index, view);
    }

    /**
     * Joins childList and upperFocusList but not drawList, so the view is drawn only through
     * drawUpperFocus.
     */
    public void addUpperFocus(View view) {
        view.setParent(this);
        childList.add(view);
        upperFocusList.add(view);
    }

    public void setParent(View parent) {
        this.parent = parent;
    }

    public void removeView(View view) {
        removeChild(view);
        removeDraw(view);
    }

    public void removeChild(View view) {
        childList.remove(view);
    }

    public void removeDraw(View view) {
        drawList.remove(view);
    }

    public void setAct(Act act) {
        this.act = act;
        act.setView(this);
    }

    /**
     * Takes a point in the same units as x and y and stores its offset; scaledRelX and scaledRelY
     * are recomputed only by the next setScaleX or setScaleY.
     */
    public void setScalePivot(float x, float y) {
        this.pivotScaleX = x;
        this.pivotScaleY = y;
        pivotScaleMarginX = pivotScaleX - this.x;
        pivotScaleMarginY = pivotScaleY - this.y;
    }

    public void setScale(float scale) {
        this.scale = scale;
        setScaleX(this.scale);
        setScaleY(this.scale);
    }

    /**
     * Sets the pivot before the scale, so scaledRelX and scaledRelY use the new margins.
     */
    public void setScale(float scale, float x, float y) {
        this.scale = scale;
        setScalePivot(x, y);
        setScaleX(this.scale);
        setScaleY(this.scale);
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        scaledRelX = pivotScaleMarginX - (this.scaleX * pivotScaleMarginX);
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        scaledRelY = pivotScaleMarginY - (this.scaleY * pivotScaleMarginY);
    }

    public void setDegreeZ(float degree) {
        this.degreeZ = degree;
    }

    public void setDegreeZ(float degree, float px, float py) {
        this.degreeZ = degree;
        degreePx = px;
        degreePy = py;
    }

    public void setDegreeY(float degree) {
        this.degreeY = degree;
    }

    /**
     * A Y turn of 180 degrees about the rotate pivot (the center by default) mirrors the view left
     * to right in place.
     */
    public boolean isSymmetry() {
        return degreeY == 180;
    }


    public void setSymmetry(boolean bool) {
        float degree = 0;
        if (bool) {
            degree = 180;
        }
        setDegreeY(degree);
    }


    public void setEnableDownEffect(boolean bool) {
        this.enableDownEffect = bool;
    }

    /**
     * Swaps in the focus texture, queues touchDownAct with the touch point on mainController, and
     * with the down effect scales the view to selectEffectScale about its center.
     */
    public void onTouchDown(float x, float y) {
        if (focusBaseHandle != -1) curHandle = focusBaseHandle;
        if (touchDownAct != null) {
            touchDownAct.x = x;
            touchDownAct.y = y;
            mainController.addEvent(touchDownAct);
        }
        if (enableDownEffect) {
            // A repeated down from a move inside keeps the values saved before the effect.
            if (scale != selectEffectScale) {
                // For example, a view at scale 1 saves preScale 1 and grows to 1.1; a second down
                // sees 1.1 and keeps preScale 1, so onTouchUp still returns it to 1.
                savePivot();
                preScale = scale;
            }
            setScale(selectEffectScale, centerX, centerY);
        }
    }

    /**
     * Variant with an explicit act; it saves pivot and scale every time, so a second down while
     * already at selectEffectScale stores that scale as preScale.
     */
    public void onTouchDown(Act act, float x, float y) {
        if (focusBaseHandle != -1) curHandle = focusBaseHandle;
        if (act != null) {
            act.x = x;
            act.y = y;
            mainController.addEvent(act);
        }
        if (enableDownEffect) {
            savePivot();
            preScale = scale;
            setScale(selectEffectScale, centerX, centerY);
        }
    }

    public void setKeepFocus(boolean bool) {
        bKeepFocus = bool;
    }

    public void onTouchUp() {
        // The base texture is restored only when there is one, the focus texture is showing and
        // bKeepFocus is off.
        if (imgHandle != -1 && curHandle == focusBaseHandle && !bKeepFocus) {
            curHandle = imgHandle;
        }

        if (touchUpAct != null) {
            mainController.addEvent(touchUpAct);
        }
        // Returns to the pivot and scale saved by the last touch-down.
        if (enableDownEffect) {
            setScalePivot(prePivotScaleX, prePivotScaleY);
            setScale(preScale);
        }
    }

    /**
     * The check is deferred: the act runs later from mainController's event queue and hit-tests
     * the stored point, calling onTouchUp when the point has left the view, or onTouchDown again,
     * which queues touchDownAct once more, while it is still inside.
     */
    public void onTouchMove(float x, float y, Menu menu) {
        Act act = new Act(menu) {
            public void run() {
                super.run();
                float curX = (float) getTag("x");
                float curY = (float) getTag("y");
                if (!View.this.isTouched(curX, curY)) {
                    View.this.onTouchUp();
                } else {
                    View.this.onTouchDown(curX, curY);
                }
            }
        };
        // Values are stored as boxed Floats and cast back in run.
        act.putTag("x", x);
        act.putTag("y", y);
        mainController.addEvent(act);
    }

    /**
     * Sums the x of every ancestor; a child at x 20 under a parent at 100 that has no parent of
     * its own gives 120. Scale and rotation are not included.
     */
    public float getAbsX() {
        return parent == null ? x : parent.getAbsX() + this.x;
    }

    public float getAbsY() {
        return parent == null ? y : parent.getAbsY() + this.y;
    }

    public float getAbsBottom() {
        return getAbsY() + this.height;
    }

    /**
     * Picks the shader for this alpha from shaderManager and applies the same alpha down the whole
     * childList tree, upper-focus children included.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        curShader = shaderManager.getAlphaInfo(alpha);
        for (int i = 0; i < childList.size(); i++) {
            childList.get(i).setAlpha(alpha);
        }
    }


    /**
     * Hit-tests against the unscaled rectangle at the summed parent position, with strict edges; a
     * hidden view never matches.
     */
    public boolean isTouched(float x, float y) {
        if (!this.visible) {
            return false;
        }
        float curX = getAbsX();
        float curY = getAbsY();
        float right = curX + width;
        float bottom = curY + height;

        // With bTouchExpand the area grows on every side by the smaller of a quarter width and a
        // quarter height; a 200 by 80 view gains min(50, 20) = 20.
        float expandWidth = width / 4;
        float expandHeight = height / 4;
        float expandMargin = 0;
        if (bTouchExpand) {
            expandMargin = Math.min(expandWidth, expandHeight);
        }
        if (curX - expandMargin < x && x < right + expandMargin && curY - expandMargin < y && y < bottom + expandMargin) {
            return true;
        }
        return false;
    }

    public void setSelectAni(boolean bool) {
        bSelectAni = bool;
    }

    /**
     * With no act, or when hidden, nothing happens and bActivating stays false; with bSelectAni
     * the act is queued later by checkSelectAni, otherwise at once.
     */
    public void activate() {
        if(bActivating) return;
        if (act != null && visible) {
            bActivating = true;
            act.setView(this);
            if (bSelectAni) {
                startSelectAni();
            } else {
                mainController.addEvent(act);
                bActivating = false;
            }
        }
    }

    /**
     * Saves only the pivot; saveScale saves the pivot and the scale.
     */
    public void savePivot() {
        prePivotScaleX = pivotScaleX;
        prePivotScaleY = pivotScaleY;
    }

    /**
     * Starts the timed select effect that checkSelectAni reads, and queues the focus-on act.
     */
    public void startSelectAni() {
        saveScale();
        bDrawSelect = true;
        endScaleTime = System.currentTimeMillis() + delayScaleTime;
        setScale(selectScale, centerX, centerY);
        focusOn();
    }

    public void saveScale() {
        prePivotScaleX = pivotScaleX;
        prePivotScaleY = pivotScaleY;
        preScale = scale;
    }

    /**
     * Ends any previous animation first, which returns the view to that animation's start when
     * aniReturnPos is set, then registers this view with the animation controller.
     */
    public void setAnimation(Animation animation) {
        if (this.animation != null) clearAnimation();
        this.animation = animation;
        animation.setView(this);
        mainController.animationController.addView(this);
    }

    public Animation getAnimation(){
        return animation;
    }

    /**
     * animate does nothing until bAni is true; setData runs whenever an animation is set, for
     * either value of bool.
     */
    public void startAni(boolean bool) {
        bAni = bool;
        if (animation != null) {
            animation.setData();
        }
    }

    /**
     * Linear tween: t is elapsed time over duration, so with srcX 100, disX 50 and duration 500
     * ms, 200 ms in gives t 0.4 and x 120. Only properties with a non-zero distance are touched,
     * and animation must be set while bAni is true.
     */
    public void animate() {
        if (!bAni) {
            return;
        }

        if (animation.startTime == -1) {
            animation.init();
        }

        long curTime = System.currentTimeMillis();
        float t = (curTime - animation.startTime) * 1f / animation.duration;

        long remainTime = animation.endTime - curTime;
        // Once endTime has passed the values snap to the destination, so a late frame cannot
        // overshoot, and the repeat mode decides what follows.
        if (remainTime <= 0) {
            if (animation.disX != 0) {
                setPositionX(animation.dstX);
            }
            if (animation.disY != 0) {
                setPositionY(animation.dstY);
            }
            if (animation.disScale != 0) {
                setScale(animation.dstScale);
            }
            if (animation.disScaleY != 0) {
                setScaleY(animation.dstScaleY);
            }
            if (animation.disDegreeZ != 0) {
                setDegreeZ(animation.dstDegreeZ);
            }

            checkAniMode();
        } else {
            float disX = animation.disX * t;
            float disY = animation.disY * t;
            float disScale = animation.disScale * t;
            float disScaleY = animation.disScaleY * t;
            float disDegreeZ = animation.disDegreeZ * t;

            if (animation.disX != 0) {
                setPositionX(animation.srcX + disX);
            }
            if (animation.disY != 0) {
                setPositionY(animation.srcY + disY);
            }
            if (animation.disScale != 0) {
                setScale(animation.srcScale + disScale);
            }
            if (animation.disScaleY != 0) {
                setScaleY(animation.srcScaleY + disScaleY);
            }
            if (animation.disDegreeZ != 0) {
                // The degree is truncated to a whole number, so 12.7 becomes 12.
                setDegreeZ((int) (animation.srcDegreeZ + disDegreeZ));
            }
        }


    }

    /**
     * Reverse mode reverses while repeatCnt is above zero and otherwise ends; infinity mode
     * restarts; any other mode ends the animation.
     */
    public void checkAniMode() {
        switch (animation.repeatMode) {
            case Animation.ANI_MODE_REVERSE:
                if (animation.repeatCnt > 0) {
                    animation.reverse();
                } else {
                    onAniEnd(curMenu);
                    clearAnimation();
                }
                break;
            case Animation.ANI_MODE_INFINITY:
                animation.init();
                break;
            default:
                onAniEnd(curMenu);
                clearAnimation();
                break;
        }
    }

    /**
     * The animation is kept in a tag because clearAnimation sets the field to null right after
     * this returns; its end runs later from the menu controller's event queue.
     */
    public void onAniEnd(Menu menu) {
        Act act = new Act(menu) {
            public void run() {
                super.run();
                Animation animation = (Animation) getTag("animation");
                animation.end();
            }
        };
        act.putTag("animation", animation);
        menuController.addEvent(act);
    }

    public void setAniReturnPos(boolean bool) {
        aniReturnPos = bool;
    }

    /**
     * Unregisters the view from the animation controller, optionally returns it to the animation's
     * oriX and oriY, resets the animation's timing and drops it; with no animation it does
     * nothing.
     */
    public void clearAnimation() {
        if (animation != null) {
            menuController.animationController.removeView(this);
            if (aniReturnPos) {
                setPosition(animation.oriX, animation.oriY);
            }
            animation.initTime();
            animation = null;
            if(mainController.menuController.teamMenu.evolCurCard == null){
                return;
            }
            if (mainController.menuController.teamMenu.evolCurCard != null && mainController.menuController.teamMenu.evolCurCard == this) {
                Log.e(TAG, "clearAnimation");
            }
        }
    }

    /**
     * Free-form per-view storage; a key that is not present gives null from getTag and removeTag.
     */
    public void putTag(String key, Object value) {
        tagMap.put(key, value);
    }

    public Object getTag(String key) {
        return tagMap.get(key);
    }

    public Object removeTag(String key) {
        return tagMap.remove(key);
    }

    /**
     * Releases the textures through the texture manager and marks the handles -1, so drawImage
     * skips this view afterwards, then empties the tag map.
     */
    public void destroy() {
        if(curHandle != -1){
            textureManager.deleteDynamicHandle(curHandle);
            curHandle = -1;
        }

        if(imgHandle != -1){
            textureManager.deleteDynamicHandle(imgHandle);
            imgHandle = -1;
        }
        tagMap.clear();
    }
}
