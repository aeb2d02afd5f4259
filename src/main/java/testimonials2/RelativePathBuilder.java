package testimonials2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class RelativePathBuilder {

    public final static String EMPTY = "";

    /**
     * This method takes two path segments that each start from the same parent path, with the first being the 'calling' path, and the second being the 'target' path.
     * It returns a relative jump to the second path from the first path.
     * 
     * @param calling
     *            the path from which to jump
     * @param target
     *            the path to which to jump
     * @return a relative jump from calling to target
     */

    public final static String relativePath(String calling, String target, String file, String pathSeparator) {

        String[] callers = {};
        String[] targets = {};

        LinkedHashMap<Integer, String> callPath = new LinkedHashMap<Integer, String>();
        LinkedHashMap<Integer, String> targetPath = new LinkedHashMap<Integer, String>();

        // Empty segments, such as the one a leading separator produces, are skipped. Kept segments
        // retain their original index, so both maps line up by position.
        callers = calling.split(Pattern.quote(pathSeparator));
        for (int i = 0; i < callers.length; i++)
            if (!EMPTY.equals(callers[i]))
                callPath.put(new Integer(i), callers[i]);

        targets = target.split(Pattern.quote(pathSeparator));
        for (int i = 0; i < targets.length; i++)
            if (!EMPTY.equals(targets[i]))
                targetPath.put(new Integer(i), targets[i]);

        return buildRelativePath(callPath, targetPath, file, pathSeparator);
    }

    /**
     * Example: calling "a/b/c", target "a/d", file "f" and "/" give "../../d/f". Only "a" matches.
     * Two caller segments remain, so "/d" becomes "../..//d", and the double slash is collapsed.
     */
    private final static String buildRelativePath(Map callPath, Map targetPath, String file, String pathSeparator) {

        // Blank out segments that are equal at the same position in both paths.
        Iterator iter = callPath.keySet().iterator();
        Object key;
        String cValue;
        String tValue;
        while (iter.hasNext()) {
            key = iter.next();
            // Only the common start is blanked: in "a/b/c" against "a/x/c" the trailing "c" stays.
            if ((cValue = (String) callPath.get(key)).equals((tValue = (String) targetPath.get(key)))) {
                callPath.put(key, EMPTY);
                targetPath.put(key, EMPTY);
            } else
                break;
        }

        int callDepth = 0;
        iter = callPath.keySet().iterator();
        while (iter.hasNext()) {
            String resolvedPath = (String) callPath.get(iter.next());
            if (!resolvedPath.equals(EMPTY))
                callDepth++;
        }

        /*
         * If no segments of the call path remain, start with a simple dot, so that the result begins with "./" ...
         */
        String traversalPath = EMPTY;
        // When the caller is fully matched the result starts ".", giving "./target/file".
        if (callDepth == 0)
            traversalPath += ".";

        iter = targetPath.keySet().iterator();
        while (iter.hasNext()) {
            String resolvedPath = (String) targetPath.get(iter.next());
            if (!resolvedPath.equals(EMPTY))
                traversalPath += pathSeparator + resolvedPath;
        }

        for (int i = 0; i < callDepth; i++)
            traversalPath = ".." + pathSeparator + traversalPath;

        // The collapse removes the doubled separator that comes from joining "../" with a segment
        // that already starts with a separator.
        return (traversalPath+pathSeparator+file).replace(pathSeparator+pathSeparator, pathSeparator);
    }

}
