package MITI.bridges.maven;

import java.util.Comparator;

/***
 Identity of a maven artifact - group, name and version, i.e. org.spring:spring-core:4.3.1
 */
public class ArtifactId {
    /**
     * Orders by group, then name, and ignores the version, so ids with equal group and name
     * compare equal and count as duplicates.
     */
    public static final Comparator<ArtifactId> NO_VERSION =
            Comparator.comparing(ArtifactId::getGroup).thenComparing(ArtifactId::getName);

    private final String group;
    private final String name;
    private final String version;

    public ArtifactId(String group, String name, String version) {
        this.group = group;
        this.name = name;
        this.version = version;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
