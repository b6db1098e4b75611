// Stand-in for the app's push server (runs and tests on this machine; see the class comment).
package stub.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's push server, for runs and tests on this machine: plain sockets on
 * 127.0.0.1. A client registers its user id; the microblog stand-in it is linked to hands it each
 * new private message, which goes to the recipient's sockets as a push. Frames: a 4-byte
 * big-endian payload length, a 1-byte type (1 register, 2 unregister, 3 register ack, 4 push)
 * and the payload (UTF-8). The app's side of the framing is its sidney.aoi package.
 */
public class PushServer {
    private final ServerSocket socket;
    private final Map<String, List<DataOutputStream>> registered = new HashMap<>();
    private final List<Socket> clients = new ArrayList<>();

    private PushServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept);
    }

    /** Starts on 127.0.0.1 at port (0 = a free port), pushing what the microblog server produces. */
    public static PushServer start(int port, MicroblogServer microblog) {
        try {
            PushServer push = new PushServer(port);
            microblog.pushTo(push::push);
            return push;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the push stand-in", e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Stops listening and closes the clients' sockets. */
    public synchronized void stop() {
        try {
            socket.close();
            for (Socket client : clients) {
                client.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** Whether a client has registered this user id and is still connected. */
    public synchronized boolean registered(String uid) {
        List<DataOutputStream> outs = registered.get(uid);
        return outs != null && !outs.isEmpty();
    }

    /** Sends the content to every socket registered for the user id. */
    public synchronized void push(String uid, String content) {
        List<DataOutputStream> outs = registered.get(uid);
        if (outs == null) {
            return;
        }
        for (DataOutputStream out : new ArrayList<>(outs)) {
            try {
                write(out, 4, content);
            } catch (IOException e) {
                outs.remove(out);
            }
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                synchronized (this) {
                    clients.add(client);
                }
                daemon(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        String uid = null;
        DataOutputStream out = null;
        try (Socket s = client) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] payload = new byte[in.readInt()];
                int type = in.readByte();
                in.readFully(payload);
                String text = new String(payload, StandardCharsets.UTF_8);
                synchronized (this) {
                    if (type == 1) {
                        uid = text;
                        registered.computeIfAbsent(uid, k -> new ArrayList<>()).add(out);
                        write(out, 3, uid);
                    } else if (type == 2 && text.equals(uid)) {
                        registered.get(uid).remove(out);
                        uid = null;
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (this) {
                if (uid != null) {
                    registered.get(uid).remove(out);
                }
            }
        }
    }

    private static void write(DataOutputStream out, int type, String payload) throws IOException {
        byte[] body = payload.getBytes(StandardCharsets.UTF_8);
        out.writeInt(body.length);
        out.writeByte(type);
        out.write(body);
        out.flush();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "push-server");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) {
        MicroblogServer microblog = MicroblogServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        PushServer push = start(args.length > 1 ? Integer.parseInt(args[1]) : 8093, microblog);
        System.out.println("microblog stand-in at " + microblog.url() + ", push stand-in at 127.0.0.1:" + push.port());
    }
}
