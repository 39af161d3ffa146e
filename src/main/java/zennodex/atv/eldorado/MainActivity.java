/*
 * Hosts the game's OpenGL surface view and forwards lifecycle callbacks, activity results and key
 * presses to it, where its MainController and renderer handle them. onCreate inflates the layout,
 * finds the surface view and clears bDelayStart, then sets it true one second later. Key-down
 * codes listed in Define.blockKeys are swallowed and shown as a centered toast instead of reaching
 * the view.
 */
package zennodex.atv.eldorado;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import zennodex.rgui.define.Define;
import zennodex.rgui.gl.MainGLSurfaceView;

public class MainActivity extends Activity{

    public static String TAG = MainActivity.class.getSimpleName();
    /**
     * Static and reset on every onCreate, so any code can check whether a second has passed since
     * the latest creation.
     */
    public static Boolean bDelayStart = false;

    public Handler handler;

    /** Main Surface View */
    public MainGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");

        handler = new Handler();

        setContentView (R.layout.activity_main);

        glSurfaceView = (MainGLSurfaceView) findViewById(R.id.surface_main);

        bDelayStart = false;
        // The Handler was created on the main thread in onCreate, so the flag flips there one
        // second later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bDelayStart = true;
            }
        }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");

        glSurfaceView.mainController.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");

        glSurfaceView.mainController.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");

        // The renderer is released only here; onPause merely notifies the controller.
        glSurfaceView.mRenderer.destroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        Log.e("onActivityResult", "requestCode" + requestCode);

        glSurfaceView.mainController.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // Returning true marks a blocked key as consumed, so it goes no further.
            if( true == checkBlockKey(keyCode) ){
                return true;
            }

            glSurfaceView.onKeyDown(keyCode, event);

        }
        // Unblocked keys still reach the view but are reported as unconsumed.
        return false;
    }

    public boolean checkBlockKey(int keyCode){

        boolean returnVal = false;

        // No key is blocked until the controller exists and a block list is defined.
        if( glSurfaceView.mainController != null ){
            if( Define.blockKeys != null ) {
                if( Define.blockKeys.contains(keyCode) ){
                    showToast("앱 사용 중에는 지원하지 않는 기능 입니다.");
                    returnVal = true;
                }
            }
        }

        return  returnVal;
    }

    public void showToast( String msg ) {
        Toast toast = Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

        // A text toast has no view for apps that target SDK 30 or later, and the default toast
        // layout may lack this TextView, so centering is applied only when it is present.
        android.view.View view = toast.getView();
        TextView messageText = view == null ? null : (TextView) view.findViewById(R.id.message);
        if (messageText != null) messageText.setGravity(Gravity.CENTER);

        toast.show();
    }

}
