// Stand-in for the app's string cipher: decodes nothing, every string stays as given.
package b.e.a.a.e;

public class a_2 {

    public String b(String s, String key) {
        return s;
    }

    public String c(String s, String key) {
        return s;
    }

    public boolean a(String s, String key) {
        return false;
    }
}
