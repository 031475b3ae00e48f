// Stand-in for the host SDK's MITI.expression.analyzer.engine.CollationMode.
package MITI.expression.analyzer.engine;

public enum CollationMode {
    CaseSensitive,
    CaseInsensitive
}
