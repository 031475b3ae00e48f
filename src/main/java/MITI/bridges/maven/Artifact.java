/*
 * Parses a Maven POM stream into an Artifact that holds coordinates, project metadata, licenses,
 * properties, a parent and three dependency lists (regular, managed and import), each with
 * exclusions. The resolveGroup, resolveVersion and resolveScope methods work out effective values.
 * They expand "$"-prefixed variables and search a context artifact, its imports and its parent
 * chain through AttributeValueResolver, which calls back into these methods. fromArtifact builds a
 * resolved copy of a whole dependency tree. A parent parsed by fromPom carries only its
 * coordinates, so resolution through getFullParent finds no parent properties or dependencies
 * unless another Artifact is set as parent.
 */
package MITI.bridges.maven;

import MITI.util.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/***
 A maven artifact - a version of project, i.e. org.spring:spring-core:4.3.1
 */
public class Artifact extends ArtifactId {
    /**
     * A group or version starting with this prefix is treated as a variable reference and passed
     * to AttributeValueResolver.resolve until the result no longer starts with it.
     */
    private static final String variablesPrefix = "$";
    /**
     * Matches any of the range delimiters ( ) [ ]; a version containing one is handled as a Maven
     * version range rather than as a literal or variable version.
     */
    private static final String braketsRegex = "[\\(\\)\\[\\]]";
    private static Pattern braketsPattern = Pattern.compile(braketsRegex);


    private String projectName;
    private String projectDescription;
    private String projectUrl;

    private String scope;
    private ArrayList<String> licenseNames;
    private ArrayList<String> licenseUrls;

    /**
     * Filled from the POM's properties block and keyed by tag name; AttributeValueResolver.resolve
     * looks variable names up here.
     */
    private HashMap<String, String> artifactProperties;
    /**
     * fromPom sets this to an Artifact built from the parent element, and leaves it null when the
     * POM has none.
     */
    private ArtifactId parent;

    private ArrayList<Artifact> dependencies;

    // dependencies which are used in root (parent) artifact e.g. for locking versions
    private ArrayList<Artifact> managementDependencies;
    // artifacts we need to import for dependencies
    private ArrayList<Artifact> importDependencies;

    /**
     * Excludes compares only group and name; the set is ordered by ArtifactId.NO_VERSION, so
     * entries that comparator treats as equal are stored once.
     */
    private TreeSet<Artifact> exclusions = new TreeSet<Artifact>(ArtifactId.NO_VERSION);

    public ArrayList<Artifact> getImportDependencies() {
        return importDependencies;
    }

    /**
     * Every collection starts empty rather than null, so parsing and cloning can add to them
     * without checks.
     */
    public Artifact(String group, String name, String version) {
        super(group, name, version);
        licenseNames = new ArrayList<>();
        licenseUrls = new ArrayList<>();
        artifactProperties = new HashMap<>();
        dependencies = new ArrayList<Artifact>();
        managementDependencies = new ArrayList<Artifact>();
        importDependencies = new ArrayList<Artifact>();
    }

    public Artifact(ArtifactId id) {
        this(id.getGroup(), id.getName(), id.getVersion());
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /***
     Gets scope
     Note that returns scope as set during parsing, not necessarily resolved value (in case of variables) ref. #resolveScope
     */
    public String getScope() {
        return scope;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public Collection<String> getLicenseNames() {
        return licenseNames;
    }

    public Collection<String> getLicenseUrls() {
        return licenseUrls;
    }

    public Artifact getFullParent() {
        return (Artifact) parent;
    }

    public ArtifactId getParentId() {
        return parent;
    }


    public void setParentId(ArtifactId parent) {
        this.parent = parent;
    }

    public void addDependency(Artifact artifact) {
        dependencies.add(artifact);
    }

    public void addImportDependency(Artifact artifact) {
        importDependencies.add(artifact);
    }

    public ArrayList<Artifact> getDependencies() {
        return dependencies;
    }

    public Collection<Artifact> getManagementDependencies() {
        return managementDependencies;
    }

    /**
     * Parses in this order: parent, own coordinates, metadata, properties, licenses, managed
     * dependencies, then regular dependencies; returns null rather than throwing when the stream
     * cannot be read or parsed.
     */
    public static Artifact fromPom(InputStream stream) {
        Artifact artifact = null;

        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder;
        Document doc;
        try {
            // do not resolve external entities or DTDs
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            builderFactory.setExpandEntityReferences(false);

            docBuilder = builderFactory.newDocumentBuilder();
            doc = docBuilder.parse(stream);

            Element documentElement = doc.getDocumentElement();
            Artifact parent = null;

            // The parent is built by fromElement, so it gets only groupId, artifactId and version;
            // its properties and dependency lists stay empty.
            Element element = XmlUtil.getFirstElement(documentElement, "parent");
            if (element != null) {
                parent = fromElement(element);
            }

            // Coordinates missing from the root become "", which resolveGroup and resolveVersion
            // later fill from the parent or from dependency management.
            artifact = fromElement(documentElement);
            if (parent != null) {
                artifact.parent = parent;
            }

            artifact.projectName = XmlUtil.getElementValue(XmlUtil.getFirstElement(documentElement, "name"));
            artifact.projectDescription = XmlUtil.getElementValue(XmlUtil.getFirstElement(documentElement, "description"));
            artifact.projectUrl = XmlUtil.getElementValue(XmlUtil.getFirstElement(documentElement, "url"));

            Element propertiesElement = XmlUtil.getFirstElement(documentElement, "properties");
            if (propertiesElement != null) {
                processProperties(propertiesElement, artifact);
            }

            Element licensesElement = XmlUtil.getFirstElement(documentElement, "licenses");
            if (licensesElement != null) {
                processLicenses(licensesElement, artifact);
            }

            // Entries under dependencyManagement go to managementDependencies, which
            // seekDependencies searches before regular dependencies when a dependency lacks its
            // own version or scope.
            Element depMgmtElement = XmlUtil.getFirstElement(documentElement, "dependencyManagement");
            Element depManagementElement = XmlUtil.getFirstElement(depMgmtElement, "dependencies");
            if (depManagementElement != null) {
                processDependencies(depManagementElement, artifact, true);
            }

            Element depElement = XmlUtil.getFirstElement(documentElement, "dependencies");
            if (depElement != null) {
                processDependencies(depElement, artifact, false);
            }

        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Any parse or read failure discards the partly built artifact.
            artifact = null;
        }

        return artifact;
    }

    /**
     * A repeated tag overwrites the earlier value, because HashMap.put replaces an existing key.
     */
    private static void processProperties(Element propertiesElement, Artifact artifact) {
        ArrayList<Element> elements = XmlUtil.getChildElements(propertiesElement);
        for (Element element : elements) {
            artifact.artifactProperties.put(element.getTagName(), XmlUtil.getElementValue(element));
        }
    }

    /**
     * Each license adds one entry to both lists, so a license name and its URL share the same
     * index.
     */
    private static void processLicenses(Element licensesElement, Artifact artifact) {
        ArrayList<Element> elements = XmlUtil.getChildElements(licensesElement, "license");
        for (Element element : elements) {
            artifact.licenseNames.add(XmlUtil.getElementValue(XmlUtil.getFirstElement(element, "name")));
            artifact.licenseUrls.add(XmlUtil.getElementValue(XmlUtil.getFirstElement(element, "url")));
        }
    }

    /**
     * Turns a missing value into "" and trims whitespace, e.g. " 4.3.1 " becomes "4.3.1"; parsed
     * coordinates and scopes are therefore never null.
     */
    private static String getValueOrEmpty(String value) {
        return value != null ? value.trim() : "";
    }

    private static void processDependencies(Element dependenciesElement, Artifact parentArtifact,
                                            boolean management) {
        ArrayList<Element> dependencies = XmlUtil.getChildElements(dependenciesElement, "dependency");
        for (Element depElement : dependencies) {

            String scope = getValueOrEmpty(XmlUtil.getElementValue(XmlUtil.getFirstElement(depElement, "scope")));
            String optional =XmlUtil.getElementValue(XmlUtil.getFirstElement(depElement, "optional"));

            // Only the exact text "true" marks a dependency optional, so values such as "TRUE" or
            // " true " still count as required; optional dependencies are not added to either
            // list.
            boolean isOptional = optional != null && !optional.isEmpty() && "true".equals(optional);

            if(!isOptional) {
                Artifact artifact = fromElement(depElement);
                artifact.setScope(scope);

                Element exclusions = XmlUtil.getFirstElement(depElement, "exclusions");

                if (exclusions != null) {
                    ArrayList<Element> exclusionElements = XmlUtil.getChildElements(exclusions, "exclusion");

                    for (Element element : exclusionElements) {
                        // "*" in an exclusion's groupId or artifactId is kept literally and acts
                        // as a wildcard in Excludes.
                        artifact.exclusions.add(fromElement(element));
                    }
                }

                if (!management) {
                    parentArtifact.dependencies.add(artifact);
                } else {
                    parentArtifact.managementDependencies.add(artifact);
                }
            }

            // This check sits outside the optional test, so an import-scoped entry is always
            // recorded in importDependencies as a separate new Artifact without scope or
            // exclusions; resolve and the tree searches read its properties and dependency lists.
            if("import".equals(scope)) {
                parentArtifact.addImportDependency(fromElement(depElement));
            }
        }
    }

    /**
     * Missing child elements yield "", e.g. a dependency with no version element gets an empty
     * version, which resolveVersion treats as "look it up".
     */
    private static Artifact fromElement(Element element) {
        String group = getValueOrEmpty(XmlUtil.getElementValue(XmlUtil.getFirstElement(element, "groupId")));
        String name = getValueOrEmpty(XmlUtil.getElementValue(XmlUtil.getFirstElement(element, "artifactId")));
        String version = getValueOrEmpty(XmlUtil.getElementValue(XmlUtil.getFirstElement(element, "version")));
        return new Artifact(group, name, version);
    }

    /**
     * An explicit scope wins. Otherwise the search starts at the given artifact, as for the
     * version, then goes through its imports and parents. If nothing is found, the raw scope is
     * returned, usually "" after parsing.
     */
    public String resolveScope(Artifact parent) {
        if(scope !=null && !scope.isEmpty()) {
            return scope;
        }

        // Reached only when no explicit scope was set; the search covers parent's managed and
        // regular dependencies, then its imports, then its parent chain.
        String inherited = AttributeValueResolver.seekScopeInArtifactTree(this, parent);

        if(inherited != null) {
            return inherited;
        }

        return scope;
    }

    /**
     * A variable group is resolved against context, repeatedly if a property holds another
     * reference; if resolution ends in null, the raw group is returned. An empty group takes the
     * group of context's parent, e.g. a module with no groupId under parent com.example:root:1.0
     * gets "com.example", and with no parent it stays "". context must be non-null when the group
     * is empty.
     */
    public String resolveGroup(Artifact context) {
        String result = "";
        if (!getGroup().isEmpty()) {
            result = getGroup();
            while (result != null && result.startsWith(variablesPrefix)) {
                result = AttributeValueResolver.resolve(result, context);
            }

            if (result != null)
                return result;
        } else {
            if (context.parent != null) {
                return context.parent.getGroup();
            }
        }

        return getGroup();
    }

    /***
     Gets versions; resolves variables if any
     Artifact versions can be specified in different ways
     1) From properties e.g. <version>${com.foo.version}</version>
     2) As version range e.g. 1.0.0,1.1.0 - these are checking versions from pom.xml which are defined in dependencies
     3) Next level parent pom - if this doesn't exists from parent above.
     */
    public String resolveVersion(Artifact context) {
        String result = null;

        // A non-empty version is handled as a range or as a literal or variable; an empty one is
        // looked up in the tree, then through the fallbacks; whatever finds nothing ends in
        // "release".
        if (!getVersion().isEmpty()) {
            // check version range
            Matcher matcher = braketsPattern.matcher(getVersion());
            // include list of versions which should match e.g. [,2.0.0]
            boolean matchesBrakets = matcher.find();
            // Ranges are returned without variable resolution.
            if (matchesBrakets) {
                String mod = getVersion().replaceAll(braketsRegex, "").trim();
                // if custom version like 2.1.0 is set we want to return it
                if (mod.lastIndexOf(",") == mod.length())
                    mod = mod.substring(0, mod.length() - 1);

                // Traced: "[1.0,2.0)" strips to "1.0,2.0" and gives "2.0"; "[,2.0.0]" gives
                // "2.0.0" from ["", "2.0.0"]; "[1.0,)" gives "1.0" because split drops the
                // trailing empty string; "[1.5]" gives "1.5".
                if (mod.contains(",")) {
                    String[] versions = mod.split(",");

                    mod = versions[versions.length - 1];
                }

                return mod;
            }

            // standard version
            result = getVersion();
            // Loops because a property value can itself be another "${...}" reference; resolve
            // returns null when the name is found nowhere, ending the loop and falling through to
            // "release".
            while (result != null && result.startsWith(variablesPrefix)) {
                result = AttributeValueResolver.resolve(result, context);
            }

            if (result != null)
                return result;

        } else {
            String seekResult = AttributeValueResolver.seekVersionInArtifactTree(this, context);

            if (seekResult != null) {
                return seekResult;
            } else {
                // if there is no project version (artifact on which is build), e.g. if it is from remote repository or .ivy
                // check if some artifact is for same group e.g. com.example:artifact-one:0.1.0 -> check if there is com.example:artifact-two:0.1.0
                // after that check parent pom - it hasn't same group and version as the same time usually
                if (!context.getVersion().isEmpty() && this.getGroup().equals(context.getGroup())) {
                    return context.getVersion();
                } else if (context.getFullParent() != null && !context.getFullParent().getVersion().isEmpty()) {

                    return context.getFullParent().getVersion();

                }
            }
        }

        return "release";
    }

    public HashMap<String, String> getArtifactProperties() {
        return artifactProperties;
    }

    /***
     Before creating dependency for specific artifact see if its capable of excluding artifact
     */
    public boolean Excludes(ArtifactId artifact) {
        // Versions play no part, and "*" in either field matches any value, e.g. an exclusion
        // *:commons-logging excludes commons-logging from every group.
        for (Artifact entry : exclusions) {
            boolean isGroupEqual = entry.getGroup().equals(artifact.getGroup()) || entry.getGroup().equals("*");
            boolean isNameEqual = entry.getName().equals(artifact.getName()) || entry.getName().equals("*");

            if (isGroupEqual && isNameEqual)
                return true;
        }

        return false;
    }

    /***
     Clones instance from given source while resolving attributes (dependency properties)
     */
    public static Artifact fromArtifact(Artifact artifact) {
        // The artifact is its own resolution context, so its properties, managed dependencies,
        // imports and parent supply the values.
        return fromArtifact(artifact, artifact);
    }

    /**
     * The copy gets new lists, but exclusions, imports and managed dependencies hold the same
     * element objects as the source; only regular dependencies are rebuilt recursively with
     * resolved group, version and scope.
     */
    private static Artifact fromArtifact(Artifact source, Artifact context) {
        Artifact artifact =
                new Artifact(source.resolveGroup(context), source.getName(), source.resolveVersion(context));

        artifact.projectName = source.projectName;
        artifact.projectDescription = source.projectDescription;
        artifact.projectUrl = source.projectUrl;
        artifact.scope = source.resolveScope(context);
        artifact.parent = source.parent;
        artifact.exclusions.addAll(source.exclusions);
        artifact.importDependencies.addAll(source.importDependencies);
        artifact.managementDependencies.addAll(source.managementDependencies);

        artifact.licenseNames.addAll(source.licenseNames);
        artifact.licenseUrls.addAll(source.licenseUrls);
        artifact.artifactProperties.putAll(source.artifactProperties);

        for (Artifact dependency : source.dependencies) {
            // For the root's direct dependencies context equals source, so the new root copy
            // becomes the context; deeper calls keep that copy, so every nested dependency
            // resolves against the root copy, not against the dependency that declares it.
            artifact.dependencies.add(fromArtifact(dependency, context == source ? artifact : context));
        }

        return artifact;
    }

    public TreeSet<Artifact> getExclusions() {
        return exclusions;
    }

    /***
     Collects all dependent artifacts recursively
     */
    public ArrayList<Artifact> collectAllDependentArtifacts() {
        // Depth-first: direct dependencies come first, then each one's whole subtree; an artifact
        // reached along several paths appears once per path.
        ArrayList<Artifact> artifacts = new ArrayList<>();
        artifacts.addAll(dependencies);

        for (Artifact dep : dependencies) {
            artifacts.addAll(dep.collectAllDependentArtifacts());
        }

        return artifacts;
    }
}
