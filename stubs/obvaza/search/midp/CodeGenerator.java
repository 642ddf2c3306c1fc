package obvaza.search.midp;

/*
 * Stand-in for the maker's licence-code generator, whose algorithm is not
 * available here. It refuses every code: generateCode always throws, so
 * Registration.verify answers false and the app stays unregistered.
 */
public class CodeGenerator {
    public String generateCode(int length, String userId) {
        throw new RuntimeException("licence codes cannot be generated here");
    }
}
