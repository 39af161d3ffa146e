/*
 * Builds the GL programs used for drawing: a base ShaderInfo program held in a static field and a
 * table of Define.alphaRange AlphaInfo programs, each for a fixed alpha step. init must run on a
 * thread with a current GL context before getAlphaInfo, and destroy deletes the base program and
 * every alpha program.
 */
package zennodex.rgui.gl;

import android.opengl.GLES20;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

/** 쉐이더 프로그램을 생성합니다.*/
public class ShaderManager {
    public MainController mainController;

    public static ShaderInfo shaderInfo;

    public ArrayList<AlphaInfo> alphaList;

    public static boolean bStartMenu = false;

    public ShaderManager(MainController mainController) {
        this.mainController = mainController;

    }
    public void init() {
        bStartMenu = false;
        alphaList = new ArrayList<AlphaInfo>();
        setShaderProgram();
        createAlphaPrograms();
    }

    /** 쉐이더를 로드 및 컴파일하고 기기에서 쉐이더를 사용할 준비를 합니다. */
    public static int loadShader(int type, String shaderCode) {
        //gpu에서 쉐이더를 사용할 수 있도록 함
        int shader = GLES20.glCreateShader(type);
        //쉐이더의 소스 코드를 지정하고 컴파일
        GLES20.glShaderSource(shader,shaderCode);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void setShaderProgram() {
        shaderInfo = new ShaderInfo(GLES20.glCreateProgram());
        shaderInfo.init();
    }
    /**
     * Maps alpha to an index by truncation and clamps the top: with an alphaRange of 10, alpha
     * 0.37 gives 3 and alpha 1.0 gives 10, clamped to 9. Alpha at or below -0.1 there gives a
     * negative index, and get throws IndexOutOfBoundsException.
     */
    public AlphaInfo getAlphaInfo(float alpha) {
        int i = (int)(alpha * Define.alphaRange);
        if(i >= Define.alphaRange ) {
            i = Define.alphaRange - 1;
        }
        return alphaList.get(i);
    }

    public void createAlphaPrograms() {
        for(int i=0;i<Define.alphaRange;i++){
            int hProgram = GLES20.glCreateProgram();
            // Entry i holds alpha i/alphaRange, so the table runs from 0 to just under 1, matching
            // the truncation in getAlphaInfo.
            float alpha = (i*1.0f)/Define.alphaRange;
            AlphaInfo alphaInfo = new AlphaInfo(hProgram, alpha);
            alphaInfo.init();
            alphaList.add(alphaInfo);
        }
    }
    /**
     * Deletes each program on the GPU, then empties the list so no deleted handle stays reachable.
     */
    public void clearProgram(ArrayList<AlphaInfo> list) {
        for (int i=0;i<list.size();i++){
            int hProgram = list.get(i).hProgram;
            GLES20.glDeleteProgram(hProgram);
        }
        list.clear();
    }

    public void startMenu() {
        bStartMenu = true;
    }
    public void stopMenu() {
        bStartMenu = false ;
    }
    /**
     * Needs init first, since alphaList and shaderInfo are only created there.
     */
    public void destroy() {
        clearProgram(alphaList);
        GLES20.glDeleteProgram(shaderInfo.hProgram);
    }
}
