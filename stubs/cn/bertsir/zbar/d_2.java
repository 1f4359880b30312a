package cn.bertsir.zbar;

// Replacement for the QR-code library (not served): the scanner's settings, which the camera
// stand-in has no use for; each setter takes its value and returns the builder.
public class d_2 {

    public static class a_2 {

        public a_2 a(String hint) { return this; }
        public a_2 b(String title) { return this; }
        public a_2 a(boolean option) { return this; }
        public a_2 b(boolean option) { return this; }
        public a_2 c(boolean option) { return this; }
        public a_2 d(boolean option) { return this; }
        public a_2 e(boolean option) { return this; }
        public a_2 f(boolean option) { return this; }
        public a_2 g(boolean option) { return this; }
        public a_2 h(boolean option) { return this; }
        public a_2 a(int option) { return this; }
        public a_2 b(int option) { return this; }
        public a_2 c(int option) { return this; }
        public a_2 d(int option) { return this; }
        public a_2 e(int option) { return this; }
        public a_2 f(int option) { return this; }
        public a_2 g(int option) { return this; }

        public d_2 a() {
            return new d_2();
        }
    }
}
