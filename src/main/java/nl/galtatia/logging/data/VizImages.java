package nl.galtatia.logging.data;

import java.io.Serializable;

/** The page captures in a log message: the capture result of the front and of the back. */
public final class VizImages implements Serializable {

    private static final long serialVersionUID = 1L;

    private GaltaTiaResult2 front;
    private GaltaTiaResult2 back;

    public GaltaTiaResult2 getFront() { return front; }
    public void setFront(GaltaTiaResult2 front) { this.front = front; }
    public GaltaTiaResult2 getBack() { return back; }
    public void setBack(GaltaTiaResult2 back) { this.back = back; }

    @Override
    public String toString() {
        return "VizImages(front=" + front + ", back=" + back + ")";
    }
}
