/*
 * Records which vertex, edge or face index was hit in the scene and in the overlay, plus an
 * optional detail object and the canvas, and reduces that to one SnapResult. Each index uses -1
 * for nothing picked; setters fill indices, clear returns every field to that empty state, and
 * copyFrom takes over another state field by field. toSelection picks one hit by a fixed priority,
 * matches checks a SnapResult against the stored value for its type and mode, and the has* queries
 * and toString report which fields are set.
 */
package unnamed;

import org.jogamp.java3d.Canvas3D;

public class PickState
{

    /**
     * Optional non-index hit; null means none, and in toSelection it ranks below all six index
     * fields.
     */
    private Object detail = null;

    /**
     * Index fields hold -1 when unset; every query below treats any other value, including 0, as a
     * hit.
     */
    private int vertexScene = -1;

    private int edgeScene = -1;

    private int faceScene = -1;

    private int vertexOverlay = -1;

    private int edgeOverlay = -1;

    private int faceOverlay = -1;

    /**
     * Only stored and passed along; hasAny, toSelection and matches ignore it, so a state holding
     * just a canvas counts as empty.
     */
    private Canvas3D canvas = null;

    private static final String[] STRINGS;

    /**
     * Fills STRINGS with eight entries in two passes; each pass walks its data in chunks whose
     * length is read from the char just before them, and a flag stops the loop after the second
     * pass.
     */
    static
    {
        // Decode the text table used by toString().
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunk = '\b';
        int offset = -1;
        int key = 100;
        boolean lastPart = false;
        while (true)
        {
            offset++;
            char[] chars = data.substring(offset, offset + chunk).toCharArray();
            int n = 0;
            do
            {
                int mask;
                switch (n % 7)
                {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            }
            while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunk;
            if (offset < length)
            {
                chunk = data.charAt(offset);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            data = "";
            length = data.length();
            chunk = '\t';
            offset = -1;
            key = 58;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public Object getDetail()
    {
        return detail;
    }

    public int getVertexScene()
    {
        return vertexScene;
    }

    public int getEdgeScene()
    {
        return edgeScene;
    }

    public int getFaceScene()
    {
        return faceScene;
    }

    public int getVertexOverlay()
    {
        return vertexOverlay;
    }

    public Canvas3D getCanvas()
    {
        return canvas;
    }

    public void setCanvas(Canvas3D canvas)
    {
        this.canvas = canvas;
    }

    public void setDetail(Object detail)
    {
        this.detail = detail;
    }

    public void setVertexScene(int vertexScene)
    {
        this.vertexScene = vertexScene;
    }

    public void setEdgeScene(int edgeScene)
    {
        this.edgeScene = edgeScene;
    }

    public void setFaceScene(int faceScene)
    {
        this.faceScene = faceScene;
    }

    public void setVertexOverlay(int vertexOverlay)
    {
        this.vertexOverlay = vertexOverlay;
    }

    /**
     * Returns the first hit in this order: overlay vertex below 1000, overlay edge, overlay face,
     * scene vertex, scene edge, scene face, detail, then overlay vertex of 1000 or more; null if
     * none is set. Example: vertexOverlay 1200 and edgeScene 3 gives EDGE 3 in SCENE mode, because
     * the first branch fails on 1200 and the last is never reached.
     */
    public SnapResult toSelection()
    {
        if (vertexOverlay != -1 && vertexOverlay < 1000)
        {
            return new SnapResult(SnapType.VERTEX, vertexOverlay, SnapMode.OVERLAY);
        }
        if (edgeOverlay != -1)
        {
            return new SnapResult(SnapType.EDGE, edgeOverlay, SnapMode.OVERLAY);
        }
        if (faceOverlay != -1)
        {
            return new SnapResult(SnapType.FACE, faceOverlay, SnapMode.OVERLAY);
        }
        if (vertexScene != -1)
        {
            return new SnapResult(SnapType.VERTEX, vertexScene, SnapMode.SCENE);
        }
        if (edgeScene != -1)
        {
            return new SnapResult(SnapType.EDGE, edgeScene, SnapMode.SCENE);
        }
        if (faceScene != -1)
        {
            return new SnapResult(SnapType.FACE, faceScene, SnapMode.SCENE);
        }
        if (detail != null)
        {
            return new SnapResult(SnapType.DETAIL, detail, SnapMode.SCENE);
        }
        // Large overlay vertex indices are kept as a last resort so that any scene hit or detail
        // wins over them.
        if (vertexOverlay != -1 && vertexOverlay >= 1000)
        {
            return new SnapResult(SnapType.VERTEX, vertexOverlay, SnapMode.OVERLAY);
        }
        return null;
    }

    /**
     * Resets canvas too, unlike the has* checks, which never look at it.
     */
    public void clear()
    {
        vertexScene = -1;
        edgeScene = -1;
        faceScene = -1;
        vertexOverlay = -1;
        edgeOverlay = -1;
        faceOverlay = -1;
        canvas = null;
        detail = null;
    }

    /**
     * Copies field by field, so canvas and detail end up as the same objects shared by both
     * states.
     */
    public void copyFrom(PickState state)
    {
        vertexScene = state.vertexScene;
        edgeScene = state.edgeScene;
        faceScene = state.faceScene;
        vertexOverlay = state.vertexOverlay;
        edgeOverlay = state.edgeOverlay;
        faceOverlay = state.faceOverlay;
        canvas = state.canvas;
        detail = state.detail;
    }

    /**
     * True if any index differs from -1 or detail is set; it checks the same fields as
     * hasSceneSelection and hasOverlaySelection together.
     */
    public boolean hasAny()
    {
        if (vertexOverlay != -1) return true;
        if (edgeOverlay != -1) return true;
        if (faceOverlay != -1) return true;
        if (vertexScene != -1) return true;
        if (edgeScene != -1) return true;
        if (faceScene != -1) return true;
        if (detail != null) return true;
        return false;
    }

    public boolean hasSceneSelection()
    {
        if (vertexScene != -1) return true;
        if (edgeScene != -1) return true;
        if (faceScene != -1) return true;
        if (detail != null) return true;
        return false;
    }

    public boolean hasOverlaySelection()
    {
        if (vertexOverlay != -1) return true;
        if (edgeOverlay != -1) return true;
        if (faceOverlay != -1) return true;
        return false;
    }

    public boolean matches(SnapResult snap)
    {
        if (snap == null) return false;
        // Rejects -1 first, so an unset field, which also holds -1, can never count as a match.
        if (snap.snapIndex == -1) return false;
        // The loops only locate the snap's own type and mode; at most one inner pass reaches the
        // switch, and it returns from there.
        for (SnapType type : SnapType.values())
        {
            if (type != snap.snapType) continue;
            for (SnapMode mode : SnapMode.values())
            {
                if (mode != snap.snapMode) continue;
                switch (type)
                {
                    case VERTEX:
                        switch (mode)
                        {
                            case OVERLAY:
                                return vertexOverlay == snap.snapIndex;
                            case SCENE:
                                return vertexScene == snap.snapIndex;
                        }
                        break;
                    case EDGE:
                        switch (mode)
                        {
                            case OVERLAY:
                                return edgeOverlay == snap.snapIndex;
                            case SCENE:
                                return edgeScene == snap.snapIndex;
                        }
                        break;
                    case FACE:
                        switch (mode)
                        {
                            case OVERLAY:
                                return faceOverlay == snap.snapIndex;
                            case SCENE:
                                return faceScene == snap.snapIndex;
                        }
                        break;
                    // Detail hits exist only in scene mode, so an overlay detail never matches.
                    case DETAIL:
                        switch (mode)
                        {
                            case OVERLAY:
                                return false;
                            case SCENE:
                                // Compares by reference with snap.value, not with equals, so an
                                // equal but distinct detail object does not match.
                                return detail == snap.value;
                        }
                        break;
                }
                return false;
            }
        }
        return false;
    }

    public String toString()
    {
        // An empty state yields a fixed entry; otherwise one labelled part is appended for each
        // set field, scene indices first, then overlay, then detail.
        if (!hasAny()) return STRINGS[1];
        String s = "";
        if (vertexScene != -1)  s += STRINGS[5] + vertexScene;
        if (edgeScene != -1)    s += STRINGS[0] + edgeScene;
        if (faceScene != -1)    s += STRINGS[4] + faceScene;
        if (vertexOverlay != -1)s += STRINGS[6] + vertexOverlay;
        if (edgeOverlay != -1)  s += STRINGS[7] + edgeOverlay;
        if (faceOverlay != -1)  s += STRINGS[2] + faceOverlay;
        if (detail != null)     s += STRINGS[3] + detail.toString();
        return s;
    }

}
