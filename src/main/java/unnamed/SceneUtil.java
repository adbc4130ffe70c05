/*
 * Static helpers that push model changes into a Session: refreshNode rebuilds actions before
 * updating them, removeNode deletes only objects the session already lists, and applyTransform
 * copies a default appearance's transform and scale into the session. Each returns early on null
 * arguments.
 */
package unnamed;

import java.util.List;

import org.jogamp.java3d.Transform3D;

import geometry.ZoneInfo;

public class SceneUtil {
    public static void refreshNode(Session session, ModelObject object) {
        if (session == null || object == null) { return; }
        ModelObject result;
        // Actions are rebuilt against the document of their source node; Element3 actions keep
        // their own options, others are read through their BaseState tree node.
        if (object instanceof Action2) {
            Action2 action = (Action2) object;
            Document3 document = session.getNode(action.getSourceId()).getDocument();
            if (action instanceof Element3) {
                result = NodeUtils.create((Element3) action, document, action.getOptions());
            } else {
                result = NodeUtils.create(((BaseState) action).getTreeNode(), document, true, action.getOptions(), true, null);
            } 
        } else {
            result = object;
        } 
        session.updateNode(result);
    }

    public static void removeNode(Session session, ModelObject object) {
        if (session == null || object == null) { return; }
        List<ModelObject> list = session.getNodes();
        if (list == null || !list.contains(object)) { return; }
        // An action is also dropped from the session's removals before deletion.
        if (object instanceof Action2) {
            session.getRemovals().remove((Action2) object);
        }
        session.deleteNode(object);
    }

    public static void applyTransform(MainWindow2 window, Defaults2 defaults, Project2 project) {
        if (window == null || defaults == null) { return; }
        AddonManager settings = window.getSettings();
        if (window.getController() == null || settings == null) { return; }
        Appearance2 appearance = defaults.getAppearance();
        Transform3D transform = appearance.getTransform();
        ZoneInfo values = new ZoneInfo();
        transform.get(values);
        // The appearance scale is narrowed to float when passed on.
        Session.setTransform(values, (float) appearance.getScale(), project);
    }
}
