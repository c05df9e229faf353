package e.g.a.a;

import java.io.IOException;
import java.net.SocketException;

/**
 * STAND-IN (Huawei publisher's RTMP part, not served): holds the connection callback.
 * a = connecting, d = connected, c = disconnected (message), g = reconnecting (message),
 * b/h/e/m = errors, i/j/k = bitrates, f/l = other events.
 */
public class a {
    public interface a_2 {
        void b(SocketException e);

        void h(IOException e);

        void k(double v);

        void j(double v);

        void i(double v);

        void g(String msg);

        void e(IllegalStateException e);

        void l();

        void d();

        void m(IllegalArgumentException e);

        void a();

        void f();

        void c(String msg);
    }

    public final a_2 listener;

    public a(a_2 listener) {
        this.listener = listener;
    }
}
