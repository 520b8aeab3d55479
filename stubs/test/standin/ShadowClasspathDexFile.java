package standin;

import dalvik.system.DexFile;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * Stand-in for the host's dex scan, which Robolectric lacks: a DexFile, whatever its path, holds the
 * ARouter route classes that the build put on the class path, so that ARouter finds the real routes.
 * Extends Robolectric's ShadowDexFile so that its other shadows stay in effect.
 */
@Implements(DexFile.class)
public class ShadowClasspathDexFile extends ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    /**
     * Path ignored; Android's DexFile opens it and throws IOException if unreadable.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        List<String> names = new ArrayList<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources(ROUTES))) {
            if ("file".equals(url.getProtocol())) {
                for (String file : new File(url.toURI()).list()) {
                    names.add(ROUTES.replace('/', '.') + "." + file.substring(0, file.length() - ".class".length()));
                }
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}
