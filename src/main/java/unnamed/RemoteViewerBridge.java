/*
 * Gives the program a single running instance on this machine, using Java RMI on one fixed port.
 * connect() looks for a registry there; if one answers and lists the expected name, it fetches the
 * bound remote object, stores it as peer and returns true. Otherwise it creates a loopback
 * registry, exports itself, binds itself, sets peer to itself and returns false. call() then
 * forwards the parameter map either to the remote peer or to the local handler, and disconnect()
 * releases the registry and export only when this instance made them.
 */
package unnamed;

import com.mysurvey.rv3d.main.launch.MySurveyViewerRemote;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import javax.swing.JOptionPane;

public class RemoteViewerBridge implements MySurveyViewerRemote {
    /**
     * Used by the lookup, by the created registry and by the exported bridge alike.
     */
    private static final int PORT = 63987;

    /** The registry and the bridge listen on the loopback interface alone: only a start on this machine links to them. */
    private static final RMIServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

    private static final String bindName;

    /**
     * Filled once in the static block; entries are read only by index.
     */
    private static final String[] STRINGS;

    static {
        // The second call starts at the index returned by the first, so both runs fill the table
        // without gaps.
        String[] decoded = new String[15];
        int count = decode("", '\u0012', 7, decoded, 0);
        decode("", '\u0019', 63, decoded, count);
        STRINGS = decoded;
        bindName = STRINGS[5];
    }

    /**
     * Null before connect(), this instance when it owns the registry, otherwise the remote bridge
     * of another instance.
     */
    private MySurveyViewerRemote peer;

    private AppContext2 handler;

    /** The registry that this start made, exported with the bridge until it disconnects. */
    private Registry created;

    // Decodes consecutive length-prefixed segments of the packed text into out, starting at index.
    private static int decode(String packed, int firstLength, int key, String[] out, int index) {
        int length = packed.length();
        int segmentLength = firstLength;
        // Starts at -1 because each pass first increments pos, which also skips the length
        // character read at the end of the previous pass.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with the key combined with a mask that cycles every
                // seven positions.
                chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
            }
            out[index++] = new String(chars).intern();
            pos += segmentLength;
            // Reaching the end of the packed text ends the run and returns the next free slot in
            // out.
            if (pos >= length) {
                return index;
            }
            // The character after a segment gives the length of the next segment; with firstLength
            // 3, characters 0 to 2 decode and character 3 sets the next length.
            segmentLength = packed.charAt(pos);
        }
    }

    private static int mask(int position) {
        // position is always i % 7, so the default branch serves position 6.
        switch (position) {
            case 0:
                return 37;
            case 1:
                return 82;
            case 2:
                return 63;
            case 3:
                return 117;
            case 4:
                return 20;
            case 5:
                return 64;
            default:
                return 58;
        }
    }

    public void setHandler(AppContext2 handler) {
        this.handler = handler;
    }

    @Override
    public boolean link(MySurveyViewerRemote peer) throws RemoteException {
        this.peer = peer;
        return true;
    }

    public boolean connect() {
        try {
            Registry registry = null;
            // Getting the registry does not contact it, so a non-null result does not show that a
            // registry is running.
            registry = LocateRegistry.getRegistry(STRINGS[11], PORT);
            System.out.println(STRINGS[7]);
            if (registry != null) {
                String[] list = new String[0];
                System.out.println(STRINGS[12]);
                try {
                    // With no registry listening this throws; the list stays empty and control
                    // falls through to creating one.
                    list = registry.list();
                } catch (RemoteException e) {
                }
                boolean foundInList = false;
                for (String s : list) {
                    if (s.equals(STRINGS[0])) {
                        foundInList = true;
                        break;

                    }
                }
                if (foundInList) {
                    MySurveyViewerRemote remote = (MySurveyViewerRemote) registry.lookup(STRINGS[5]);
                    if (remote != null) {
                        System.out.println(new StringBuilder(STRINGS[14]).append(remote).toString());

                        // Stores the remote object as peer, so later call() requests go to the
                        // other instance.
                        link(remote);
                    }
                    return true;
                }
            }

            // Set before export so the stub hands out the loopback address to whoever connects.
            System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
            registry = LocateRegistry.createRegistry(PORT, null, LOOPBACK);
            created = registry;
            MySurveyViewerRemote stub = (MySurveyViewerRemote) UnicastRemoteObject.exportObject(this, PORT, null, LOOPBACK);

            registry.bind(STRINGS[5], stub);
            // Marks this instance as the owner; disconnect() and call() both test for it.
            this.peer = this;
            return false;

        } catch (ExportException e) {
            // The port is held by something that is not a usable registry, so the user is told and
            // the process ends.
            if (e.getCause() instanceof BindException) {
                System.err.println(new StringBuilder(STRINGS[3]).append(
                        e.getMessage()).toString());
                ActionWindow modalWindow = null;
                if (handler != null) {
                    modalWindow = handler.getWindow();
                }
                JOptionPane.showMessageDialog(modalWindow, STRINGS[8]);
                System.exit(1);
            } else {
                System.err.println(new StringBuilder(STRINGS[13]).append(
                        e.getMessage()).toString());
                System.err.println(Log.stackTraceToString(e));
            }
        } catch (AccessException e) {
            System.err.println(STRINGS[2]);
            System.err.println(Log.stackTraceToString(e));
        } catch (NotBoundException e) {
            System.err.println(STRINGS[9]);
            System.err.println(Log.stackTraceToString(e));
        } catch (RemoteException e) {
            System.err.println(new StringBuilder(STRINGS[10]).append(
                    e.getMessage()).toString());
            System.err.println(Log.stackTraceToString(e));
        } catch (Exception e) {
            System.err.println(STRINGS[4]);
            System.err.println(Log.stackTraceToString(e));
        }

        return false;
    }

    public void disconnect() {
        // Only the instance that created and bound the registry releases it.
        if (this.peer == this) {
            try {
                Registry registry = LocateRegistry.getRegistry(STRINGS[1], PORT);
                registry.unbind(STRINGS[5]);
                UnicastRemoteObject.unexportObject(this, true);
                // Unexporting the created registry frees the port for a later start.
                UnicastRemoteObject.unexportObject(created, true);
            } catch (RemoteException e) {
                Log.logger.debug(Log.stackTraceToString(e));
            } catch (NotBoundException e) {
                Log.logger.debug(Log.stackTraceToString(e));
            }
        }
    }

    @Override
    public boolean call(Map<String, String> params) throws RemoteException {
        try {
            // A remote peer takes priority, and the local handler is used only when this instance
            // owns the registry.
            if (peer != null && peer != this) {
                return peer.call(params);
            }

            if (handler != null) {
                Log.logger.info(STRINGS[6]);
                return handler.execute(params);
            }

            // Without a remote peer or a handler, the request is reported as not handled.
            return false;
        } catch (RemoteException e) {
            throw e;
        }
    }
}
