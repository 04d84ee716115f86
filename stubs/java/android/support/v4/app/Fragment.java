// Stand-in for the pre-androidx support library's Fragment (that library is not on this androidx
// class path): AndPermission 2.0.0-rc4 names it in its overloads; this app never passes one.
package android.support.v4.app;

public class Fragment {
}
