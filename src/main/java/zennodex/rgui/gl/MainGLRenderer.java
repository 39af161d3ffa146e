/*
 * Drives the OpenGL ES 2.0 frame loop. A surface size change derives the global scale from the
 * width, shows the loading animation and logo, builds a projection-view matrix in screen pixels
 * and prepares a one-shot act that calls mainController.init. Each frame runs that act once the
 * surface exists and MainActivity.bDelayStart is set, draws nothing until
 * MainController.bCompleteInit, then clears, renders through mainController and sleeps to stretch
 * the frame to Define.DRAW_DELAY milliseconds.
 */
package zennodex.rgui.gl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.R;
import zennodex.rgui.LoadingView;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainGLRenderer implements GLSurfaceView.Renderer {
    private final static String TAG = "MainGLRenderer";
    public static float cameraX = 0.0f,cameraY = 0.0f,cameraZ = -500.0f;
    public static float lookX = 0.0f,lookY = 0.0f,lookZ = 0.0f;
    public static float frustumVal = 2.0f,frustumHeight,frustumWidth;
    /**
     * Set when a surface is created and cleared once firstAct has run, so initialisation happens
     * once per created surface.
     */
    public static boolean firstCreated = false;

    public static float bgR = 1f,bgG = 1f,bgB = 1f;

    private final float[] mMtrxProjection = new float[16];
    private final float[] mMtrxView = new float[16];
    private final float[] mMtrxProjectionAndView = new float[16];
    public MainController mainController;


    public LoadingView loadingView;
    public LoadingView curLoading;
    public ImageView logoTitle;
    public Act firstAct;
    public MainGLRenderer(MainController mainController)
    {
        this.mainController = mainController;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i(TAG, "onSurfaceCreated");
        firstCreated = true;

    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        Log.e(TAG, "onSurfaceChanged");
        // Scale must be set before createLoading and setLogo, which size their views with
        // Define.scaleX and scaleY.
        calScreenScale(w, h);
        createLoading();
        setLogo();

        frustumWidth = w;

        frustumHeight = h;
        GLES20.glViewport(0, 0, w, h);

        calMatrix(w, h);

        // Recreated on every size change but run only while firstCreated is set, so a resize of an
        // existing surface does not call init again.
        firstAct = new Act(null) {
            @Override
            public void run() {
                super.run();
                Log.e("MainGLRenderer" , "firstAct");
                mainController.init();
            }
        };

    }

    public void destroy() {
        if(loadingView != null) {
            loadingView.destroyLoading();
            loadingView = null;
        }
    }
    public void createLoading() {
        // Keeps a single loading view until destroy clears the reference.
        if(loadingView != null) {
            return;
        }
        loadingView = new LoadingView(mainController.activity);
        loadingView.init("image/loading/loading__.png", 8, (int)(97 * Define.scaleX), (int)(110 * Define.scaleY), 70);

        curLoading = loadingView;
    }
    public void setLogo() {
        // Posted through the activity's handler because this runs on the GL thread, and Android
        // views may only be changed from the thread that created them.
        mainController.activity.handler.post(new Runnable() {
            public void run() {
                logoTitle = mainController.activity.findViewById(R.id.logo_title);
                logoTitle.setX(Define.scaleX * 476);
                logoTitle.setY(Define.scaleY * 42);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoTitle.getLayoutParams();
                layoutParams.width = (int)(327 * Define.scaleX);
                layoutParams.height = (int)(267 * Define.scaleY);
                logoTitle.setLayoutParams(layoutParams);
            }
        });
    }
    /**
     * Puts the camera at distance |cameraZ| facing the screen centre, with a near plane at 1 sized
     * w/distance by h/distance; by similar triangles the z=0 plane then spans exactly w by h, so
     * drawing in pixel units maps one to one. Bottom and top are swapped so y grows downward as on
     * screen, and the far plane at twice the distance keeps z=0 inside the frustum.
     */
    public void calMatrix(int w, int h) {
        float distance;
        // Integer division happens before widening to float, so an odd size loses half a pixel:
        // 1081/2 gives 540.
        float widHalf = w/2;
        float heiHalf = h/2;

        distance = cameraZ;
        if(distance < 0) {
            distance *= -1;
        }

        Matrix.setIdentityM(mMtrxProjection, 0);
        Matrix.setIdentityM(mMtrxView, 0);
        Matrix.setIdentityM(mMtrxProjectionAndView, 0);

        Matrix.frustumM(mMtrxProjection, 0,
                -widHalf / distance, widHalf / distance, heiHalf / distance, -heiHalf / distance,
                1f, distance * 2);
        Matrix.setLookAtM(mMtrxView, 0,
                widHalf, heiHalf, distance, widHalf, heiHalf, 0f,
                0.0f, 1.0f, 0.0f

        );

        Matrix.multiplyMM(mMtrxProjectionAndView, 0, mMtrxProjection, 0, mMtrxView, 0);
    }

    /**
     * Its body runs only while Define.scaleX is still 0, so the first size seen keeps the scale;
     * later calls only log. For example, a surface twice virtualWidth wide gives scale 2, cameraZ
     * 2000 and drawMargin 400.
     */
    public void calScreenScale(float w, float h) {
        Log.i(TAG, "screen size " + w + " : " + h);

        if(Define.scaleX != 0) {
            return;
        }
        Define.scaleX = w/Define.virtualWidth;
        // Y reuses the X scale so proportions stay uniform; the height only sets the surface
        // fields.
        Define.scaleY = Define.scaleX;
        Define.surfaceWidth = w;
        Define.surfaceHeight = h;
        Define.surfaceWidthHalf = w/2;
        Define.surfaceHeightHalf = h/2;
        cameraZ = Define.scaleX * 1000;
        Define.drawMargin = Define.scaleX * 200;
        Define.drawMinX = -Define.drawMargin;
        Define.drawMaxX = Define.surfaceWidth + Define.drawMargin;
    }
    public static int actCnt = 0;

    public void setDepth(boolean b) {
        if (b) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // GL_GEQUAL pairs with glClearDepthf(0) in onDrawFrame: the buffer starts at 0 and a
            // fragment with greater or equal depth replaces what is there.
            GLES20.glDepthFunc(GLES20.GL_GEQUAL);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
    }
    public void onDrawFrame(GL10 gl) {
        long frameStart = System.currentTimeMillis();
        if(firstCreated) {
            // Both conditions must hold in the same frame; until bDelayStart is true the act waits
            // while frames keep coming.
            if (firstAct != null && MainActivity.bDelayStart) {
                Log.e("MainGLRenderer" , "firstCreated" + firstCreated + ", firstAct" + firstAct+ ", MainActivity.bDelayStart" + MainActivity.bDelayStart);
                firstAct.run();
                firstAct = null;
                firstCreated = false;
            }
        }

        // Until init completes, each frame returns before any clear, so this renderer draws
        // nothing.
        if(!MainController.bCompleteInit) {
            return;
        }

        GLES20.glClearDepthf(0.0f);
        GLES20.glEnable(GLES20.GL_BLEND );
        // GL_ONE with one minus source alpha is premultiplied-alpha blending: source colour is
        // added unscaled.
        GLES20.glBlendFunc( GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        // Set after glClear, so a changed background colour shows from the next frame's clear.
        GLES20.glClearColor(bgR, bgG, bgB, 0); // 실제 객체 백그라운드

        mainController.render(mMtrxProjectionAndView);

        // If a frame takes 5 ms and DRAW_DELAY is 16, it sleeps 11 ms; a frame over budget sleeps
        // 0.
        long usedTime = (System.currentTimeMillis() - frameStart);
        long delay = Define.DRAW_DELAY - usedTime;
        if(delay < 0) {
            delay = 0;
        }

        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
