/*
 * Static searches over an artifact tree that find a dependency's version or scope, or a property's
 * value, by looking in a context artifact, then in its import artifacts, then recursively up its
 * parent chain. Each search returns null once the parent chain runs out. Artifact's resolve
 * methods call into here, and these methods call back into resolveGroup, resolveVersion and
 * resolveScope, so the two classes recurse into each other.
 */
package MITI.bridges.maven;

/***
 Resolves various maven values, currently variables and versions taking into account context (artifact)
 */
public class AttributeValueResolver {

    /**
     * Strips the first two characters and the last one without checking them, e.g.
     * "${spring.version}" gives "spring.version".
     */
    private static String extractVariableName(String match) {
        String prefix = "${";
        String suffix = "}";

        return match.substring(prefix.length(), match.length() - suffix.length());
    }


    /**
     * Management dependencies are searched before regular ones. A match needs the same name and
     * the same group once resolved against artifact, and is never findArtifact itself. Version is
     * ignored.
     */
    public static Artifact seekDependencies(Artifact artifact, Artifact findArtifact) {
        // A null artifact yields null so that callers can pass an absent parent or import.
        if (artifact == null) {
            return null;
        }

        String findGroup = findArtifact.resolveGroup(artifact);

        for (Artifact dep : artifact.getManagementDependencies()) {
            String depGroup = dep.resolveGroup(artifact);

            if (dep != findArtifact && dep.getName().equals(findArtifact.getName()) && depGroup.equals(findGroup)) {
                return dep;
            }
        }

        for (Artifact dep : artifact.getDependencies()) {
            String depGroup = dep.resolveGroup(artifact);

            if (dep != findArtifact && dep.getName().equals(findArtifact.getName()) && depGroup.equals(findGroup)) {
                return dep;
            }
        }

        return null;
    }

    /**
     * Order: context's own managed and regular dependencies, then each import's, then the same
     * search from context's parent; a version found in an import is resolved against that import,
     * so its own properties apply.
     */
    public static String seekVersionInArtifactTree(Artifact artifact, Artifact context) {
        if (context == null) {
            return null;
        }

        Artifact result = seekDependencies(context, artifact);
        if (result != null)
            return result.resolveVersion(context);
        else {
            for (Artifact dep : context.getImportDependencies()) {
                result = seekDependencies(dep, artifact);

                if (result != null)
                    return result.resolveVersion(dep);
            }


            return seekVersionInArtifactTree(artifact, context.getFullParent());
        }
    }

    public static String seekScopeInArtifactTree(Artifact artifact, Artifact context) {
        if (context == null) {
            return null;
        }

        Artifact result = seekDependencies(context, artifact);
        // A scope found in context's own lists is returned as parsed, possibly ""; only a match
        // found through an import goes through resolveScope.
        if (result != null)
            return result.getScope();
        else {
            for (Artifact dep : context.getImportDependencies()) {
                result = seekDependencies(dep, artifact);

                if (result != null)
                    return result.resolveScope(dep);
            }


            return seekScopeInArtifactTree(artifact, context.getFullParent());
        }
    }

    /***
     Resolves property in order
     1. Check properties
     2. Check import (dependencies) properties
     3. Check parent properties
     4. TODO check among xml profiles tags
     */
    public static String resolve(String property, Artifact context) {
        // A null context ends the parent chain, and the null result stops the loops in
        // resolveGroup and resolveVersion.
        if (context == null) {
            return null;
        }

        // These two references are answered from context's raw coordinates before any property
        // lookup, so a variable version there is returned unexpanded.
        if ("${project.version}".equals(property)) {
            return context.getVersion();
        }

        if ("${project.groupId}".equals(property)) {
            return context.getGroup();
        }

        String variableName = extractVariableName(property);
        String propValue = context.getArtifactProperties().get(variableName);
        if (propValue != null) {
            return propValue;
        }

        // Only the properties of direct imports are read; the imports' own parents and imports are
        // not searched.
        for (Artifact importArtifact : context.getImportDependencies()) {
            propValue = importArtifact.getArtifactProperties().get(variableName);

            if (propValue != null) {
                return propValue;
            }
        }

        // check if property is within parent artifact

        return resolve(property, context.getFullParent());
    }
}
