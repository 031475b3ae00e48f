/*
 * Exercises Artifact's POM parsing from in-memory XML and its resolution of dependency groups,
 * versions and scopes. Resolution draws on properties, dependency management, a linked parent,
 * imported BOMs and the project's own coordinates. Further tests cover the resolved copy made by
 * fromArtifact, the dependencies it collects, and exclusion matching with wildcards.
 */
package MITI.bridges.maven;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ArtifactTest {
    /**
     * Wraps the body in a project element in the POM namespace and parses it as UTF-8 bytes. The
     * result is null when the XML is malformed.
     */
    private static Artifact pom(String body) {
        String xml = "<project xmlns=\"http://maven.apache.org/POM/4.0.0\">" + body + "</project>";
        return Artifact.fromPom(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Version and scope elements are left out when null, so tests can leave them to management, a
     * parent or an import.
     */
    private static String dep(String group, String name, String version, String scope) {
        return "<dependency><groupId>" + group + "</groupId><artifactId>" + name + "</artifactId>"
                + (version == null ? "" : "<version>" + version + "</version>")
                + (scope == null ? "" : "<scope>" + scope + "</scope>") + "</dependency>";
    }

    /**
     * Prints group:name:version, so an empty group shows as in :app:1.0.
     */
    private static String coords(ArtifactId artifact) {
        return artifact.getGroup() + ":" + artifact.getName() + ":" + artifact.getVersion();
    }

    /**
     * Parsing keeps raw values: the parent's coordinates apart from the project's, the unexpanded
     * ${a.version}, and an exclusion with an empty version.
     */
    @Test
    public void readsPom() {
        Artifact project = pom("<parent><groupId>org.p</groupId><artifactId>base</artifactId><version>3</version></parent>"
                + "<artifactId>app</artifactId><version>1.0</version>"
                + "<name>App</name><description>Desc</description><url>http://app</url>"
                + "<properties><a.version>1.1</a.version></properties>"
                + "<licenses><license><name>L1</name><url>u1</url></license><license><name>L2</name></license></licenses>"
                + "<dependencyManagement><dependencies>" + dep("g", "bom", "5", "import") + "</dependencies></dependencyManagement>"
                + "<dependencies>"
                + "<dependency><groupId>g</groupId><artifactId>a</artifactId><version>${a.version}</version><scope>test</scope>"
                + "<exclusions><exclusion><groupId>x</groupId><artifactId>y</artifactId></exclusion></exclusions></dependency>"
                + "<dependency><groupId>g</groupId><artifactId>opt</artifactId><optional>true</optional></dependency>"
                + "</dependencies>");

        // the parent's groupId is not the project's
        assertEquals(":app:1.0", coords(project));
        assertEquals("org.p:base:3", coords(project.getParentId()));
        assertEquals("App", project.getProjectName());
        assertEquals("Desc", project.getProjectDescription());
        assertEquals("http://app", project.getProjectUrl());
        assertEquals("1.1", project.getArtifactProperties().get("a.version"));
        assertArrayEquals(new Object[] {"L1", "L2"}, project.getLicenseNames().toArray());
        // License names and URLs stay aligned by index, with null where a license has no URL.
        assertArrayEquals(new Object[] {"u1", null}, project.getLicenseUrls().toArray());

        // Only one of the two dependency elements is listed, and the optional one is left out.
        assertEquals(1, project.getDependencies().size());
        Artifact a = project.getDependencies().get(0);
        assertEquals("g:a:${a.version}", coords(a));
        assertEquals("test", a.getScope());
        assertEquals("x:y:", coords(a.getExclusions().first()));
        // The import-scoped management entry appears both among management dependencies and as an
        // import dependency.
        assertEquals("g:bom:5", coords(project.getManagementDependencies().iterator().next()));
        assertEquals("g:bom:5", coords(project.getImportDependencies().get(0)));

        // An unclosed element makes the POM unreadable, giving null.
        assertNull(pom("<artifactId>broken"));
    }

    /**
     * Every resolution here draws only on the project: its groupId, its property v and its own
     * management section.
     */
    @Test
    public void resolvesVersionGroupAndScope() {
        Artifact project = pom("<groupId>g</groupId><artifactId>app</artifactId><version>1.0</version>"
                + "<properties><v>2.5</v></properties>"
                + "<dependencyManagement><dependencies>" + dep("m", "managed", "${v}", "provided") + "</dependencies></dependencyManagement>"
                + "<dependencies>" + dep("${project.groupId}", "p", "${v}", null) + dep("r", "range", "[1.0,2.0)", null)
                + dep("m", "managed", null, null) + dep("u", "undef", "${nothing}", null) + "</dependencies>");
        List<Artifact> deps = project.getDependencies();

        assertEquals("g", deps.get(0).resolveGroup(project));
        assertEquals("2.5", deps.get(0).resolveVersion(project));
        // A range such as [1.0,2.0) resolves to its upper bound, 2.0.
        assertEquals("2.0", deps.get(1).resolveVersion(project));
        // A version-less managed dependency takes the managed ${v}, expanded to 2.5, and the
        // managed scope provided.
        assertEquals("2.5", deps.get(2).resolveVersion(project));
        assertEquals("provided", deps.get(2).resolveScope(project));
        // An undefined property resolves to release.
        assertEquals("release", deps.get(3).resolveVersion(project));
    }

    /**
     * Here the management entry lives only in the parent linked through setParentId.
     */
    @Test
    public void resolvesVersionAndScopeManagedInLinkedParent() {
        Artifact parent = pom("<groupId>g</groupId><artifactId>parent</artifactId><version>7</version>"
                + "<dependencyManagement><dependencies>" + dep("m", "managed", "3.1", "runtime") + "</dependencies></dependencyManagement>");
        Artifact project = pom("<artifactId>app</artifactId><dependencies>" + dep("m", "managed", null, null) + "</dependencies>");
        project.setParentId(parent);
        Artifact managed = project.getDependencies().get(0);

        assertEquals("3.1", managed.resolveVersion(project));
        assertEquals("runtime", managed.resolveScope(project));
    }

    /**
     * The project has no groupId and no management of its own, so each dependency's version must
     * come from the imported BOM, the project or the parent.
     */
    @Test
    public void fallsBackToImportsAndProjectVersions() {
        Artifact bom = pom("<groupId>b</groupId><artifactId>bom</artifactId><version>1</version>"
                + "<dependencyManagement><dependencies>" + dep("i", "imported", "4.2", null) + "</dependencies></dependencyManagement>");
        Artifact parent = pom("<groupId>g</groupId><artifactId>parent</artifactId><version>7</version>");
        Artifact project = pom("<artifactId>app</artifactId><version>1.0</version>"
                + "<dependencies>" + dep("i", "imported", null, null) + dep("", "sibling", null, null) + dep("o", "other", null, null)
                + "</dependencies>");
        project.setParentId(parent);
        project.addImportDependency(bom);
        List<Artifact> deps = project.getDependencies();

        assertEquals("4.2", deps.get(0).resolveVersion(project));
        // an empty group is the parent's; the same group as the project takes the project's version
        assertEquals("g", project.resolveGroup(project));
        assertEquals("1.0", deps.get(1).resolveVersion(project));
        // Group o matches neither the project nor any import, and gets the parent's version 7.
        assertEquals("7", deps.get(2).resolveVersion(project));
    }

    /**
     * fromArtifact yields a copy whose coordinates and dependency versions are already resolved.
     * Nested dependencies resolve against the same project properties.
     */
    @Test
    public void resolvedCopyListsAllDependencies() {
        Artifact project = pom("<groupId>g</groupId><artifactId>app</artifactId><version>1.0</version>"
                + "<properties><v>2.5</v></properties>"
                + "<dependencyManagement><dependencies>" + dep("m", "managed", "${v}", "provided") + "</dependencies></dependencyManagement>"
                + "<dependencies>" + dep("m", "managed", null, null) + dep("${project.groupId}", "p", "${v}", "test") + "</dependencies>");
        project.getDependencies().get(1).addDependency(new Artifact("n", "nested", "${v}"));

        Artifact resolved = Artifact.fromArtifact(project);

        assertEquals("g:app:1.0", coords(resolved));
        List<String> all = new ArrayList<>();
        for (Artifact artifact : resolved.collectAllDependentArtifacts()) {
            all.add(coords(artifact) + " " + artifact.getScope());
        }
        // Direct dependencies come first in declared order, then the nested one. Its ${v} also
        // becomes 2.5, and since it has no scope it prints null.
        assertEquals("[m:managed:2.5 provided, g:p:2.5 test, n:nested:2.5 null]", all.toString());
    }

    /**
     * An exclusion matches when its group and name each equal the candidate's or are *. The
     * candidate's version plays no part.
     */
    @Test
    public void excludesByExactOrWildcardGroupAndName() {
        Artifact artifact = new Artifact("g", "a", "1");
        artifact.getExclusions().add(new Artifact("x", "y", ""));
        artifact.getExclusions().add(new Artifact("*", "z", ""));
        artifact.getExclusions().add(new Artifact("w", "*", ""));

        assertTrue(artifact.Excludes(new ArtifactId("x", "y", "9")));
        assertFalse(artifact.Excludes(new ArtifactId("x", "q", "9")));
        assertTrue(artifact.Excludes(new ArtifactId("any", "z", "")));
        assertTrue(artifact.Excludes(new ArtifactId("w", "any", "")));
        // Group q with name y matches no entry, because the y exclusion requires group x.
        assertFalse(artifact.Excludes(new ArtifactId("q", "y", "")));
    }
}
