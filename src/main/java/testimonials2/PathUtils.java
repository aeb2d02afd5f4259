package testimonials2;

/**
 * path-related string utilities
 */
public final class PathUtils {

    /**
     * Returns the substring of path up to and including the last dot slash ('./')
     * 
     * @param path the path string to cut before, up to a relative ./
     * @return the character subsequence, relative up to and including the last dot slash
     */
    public static final String cutThroughDotSlash(String path) {
        // Without "./" lastIndexOf gives -1, so only the first character is returned. An empty
        // path throws StringIndexOutOfBoundsException.
        return path.substring(0, path.lastIndexOf("./") + 2);
    }

}
