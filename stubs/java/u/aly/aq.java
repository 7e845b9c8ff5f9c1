// Stand-in for the Umeng SDK's obfuscated enum u.aly.aq: only the constant the app names (e_3).
package u.aly;

public enum aq {
    e_3
}
