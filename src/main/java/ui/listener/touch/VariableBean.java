/*
 * Holds one touch-driven change to a channel, either a pixel offset (first constructor) or a scale
 * step with neighbouring indices (second constructor), tagged by a type constant.
 * WaveTouchListener passes X_Offset, Y_Offset and Y_Scale to its handler.
 */
package ui.listener.touch;

public class VariableBean{
    public static final int X_Scale = 0;
    public static final int X_Offset = 1 ;
    public static final int Y_Offset = 2;
    public static final int Y_Scale = 3;
    public static final int Type_Offset_Done = 2;
    public int type = 0;
    public int channel;
    public float offset;
    public int scaleDelta;
    /**
     * preIndex and afterIndex stay -1 when the offset constructor is used.
     */
    public int preIndex=-1;
    public int afterIndex=-1;
    public double scaleMultiple;

    public VariableBean(int channel , int type , float offset){
        this.channel = channel;
        this.type = type;
        this.offset = offset;
    }

    public VariableBean(int channel , int type , int scaleDelta,int preIndex,int afterIndex){
        this.channel = channel;
        this.type = type;
        this.scaleDelta = scaleDelta;
        this.preIndex = preIndex;
        this.afterIndex = afterIndex;
    }

}
