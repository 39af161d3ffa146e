/*
 * Holds one GL program handle, its shader sources and the locations looked up after linking. The
 * constructor only records the handle and the default fragment source. init must run on the GL
 * thread with a current context before hPos, texCoordLoc or hMat hold valid values. A subclass
 * changes fragmentCode in its constructor, before init reads it.
 */
package zennodex.rgui.gl;

import android.opengl.GLES20;

/**
 * Textured-quad program used by View.drawImage: a vec3 position, a vec2 UV and one MVP matrix.
 * The texture is read from unit 0 and drawn as it is, so its premultiplied colour passes through.
 */
public class ShaderInfo {
    /**
     * Positions are multiplied by uMVPMatrix; texture coordinates pass through unchanged to the
     * fragment stage.
     */
    public static final String VERTEX_CODE =
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 vPosition;" +
            "attribute vec2 a_texCoord;" +
            "varying vec2 v_texCoord;" +
            "void main() {" +
            "  gl_Position = uMVPMatrix * vPosition;" +
            "  v_texCoord = a_texCoord;" +
            "}";

    public static final String FRAGMENT_CODE =
            "precision mediump float;" +
            "varying vec2 v_texCoord;" +
            "uniform sampler2D s_texture;" +
            "void main() {" +
            "  gl_FragColor = texture2D(s_texture, v_texCoord);" +
            "}";

    public int hProgram;
    public int hPos;
    public int texCoordLoc;
    public int hMat;

    public String fragmentCode;

    public ShaderInfo(int hProgram) {
        this.hProgram = hProgram;
        this.fragmentCode = FRAGMENT_CODE;
    }

    /**
     * Compiles both shaders into hProgram and links it. The shaders are only flagged for deletion,
     * so they go with the program in ShaderManager.destroy.
     */
    public void init() {
        int vertexShader = ShaderManager.loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_CODE);
        int fragmentShader = ShaderManager.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentCode);

        GLES20.glAttachShader(hProgram, vertexShader);
        GLES20.glAttachShader(hProgram, fragmentShader);
        GLES20.glLinkProgram(hProgram);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        // The locations are looked up by the names declared in VERTEX_CODE. Renaming an attribute
        // or uniform there means changing these strings as well.
        hPos = GLES20.glGetAttribLocation(hProgram, "vPosition");
        texCoordLoc = GLES20.glGetAttribLocation(hProgram, "a_texCoord");
        hMat = GLES20.glGetUniformLocation(hProgram, "uMVPMatrix");
    }
}
