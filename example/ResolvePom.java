/*
 * Command-line entry point that parses a POM file, and optionally a second POM linked as its
 * parent, through Artifact.fromPom. It then prints the coordinates of a resolved copy of the
 * project, followed by one indented line per collected dependency with its scope. The parent is
 * linked before the copy is made.
 */
import MITI.bridges.maven.Artifact;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/***
 Reads a POM (and its parent POM), resolves it and prints its dependencies with their scopes
 */
public class ResolvePom {
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ResolvePom POM [PARENT_POM]");
            // Exit status 2 marks wrong usage, while read exits with status 1 for a POM that
            // fromPom cannot parse.
            System.exit(2);
        }

        Artifact project = read(args[0]);
        if (args.length > 1) {
            project.setParentId(read(args[1]));
        }

        Artifact resolved = Artifact.fromArtifact(project);
        System.out.println(resolved.getGroup() + ":" + resolved.getName() + ":" + resolved.getVersion());
        for (Artifact dep : resolved.collectAllDependentArtifacts()) {
            System.out.println("  " + dep.getGroup() + ":" + dep.getName() + ":" + dep.getVersion() + " " + dep.getScope());
        }
    }

    private static Artifact read(String path) throws IOException {
        try (InputStream stream = new FileInputStream(path)) {
            Artifact artifact = Artifact.fromPom(stream);
            if (artifact == null) {
                System.err.println("not a readable POM: " + path);
                System.exit(1);
            }
            return artifact;
        }
    }
}
