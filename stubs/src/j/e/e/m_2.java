/* Stand-in for the ads SDK's session (see m0): k says whether the app is in the foreground. */
package j.e.e;

public final class m_2 {
    public Boolean k = Boolean.TRUE;
}
