/*
 * Differs from ShaderInfo only in the fragment source, which it replaces before init compiles it,
 * so each alpha value needs its own ShaderInfo and program handle.
 */
package zennodex.rgui.gl;

/**
 * ShaderInfo whose program draws at one fixed alpha. View.drawImage sets no alpha, so the value is
 * written into the fragment shader as a constant. Colour and alpha are both multiplied, so the
 * output stays premultiplied; 0.5 turns (1,1,1,1) into (0.5,0.5,0.5,0.5).
 */
public class AlphaInfo extends ShaderInfo {

    public AlphaInfo(int hProgram, float alpha) {
        super(hProgram);
        // The alpha is written as Java's float text, so 0.5f puts "* 0.5;" into the shader source.
        this.fragmentCode =
                "precision mediump float;" +
                "varying vec2 v_texCoord;" +
                "uniform sampler2D s_texture;" +
                "void main() {" +
                "  gl_FragColor = texture2D(s_texture, v_texCoord) * " + alpha + ";" +
                "}";
    }
}
