package MITI.bridges.bridgelib;

import MITI.sdk.MIRAliasType;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRIdentity;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRType;
import MITI.sdk.MIR_Object;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Utilities that merge equivalent types into one, and that look up or create base, class and array
 * types.
 */
public class MIRTypeLib {
    /**
     * With these defaults, user-defined types are never united and only derived types can be
     * absorbed.
     */
    public static void factorizeTypes(MIRModel mirmodel) {
        factorizeTypes(mirmodel, false, false);
    }

    public static void factorizeTypes(MIRModel mirmodel, boolean uniteusertypes, boolean uniquebasetypes) {
        // Absorbed types are collected here and deleted only after the scan, so the model's type
        // set is not changed while it is iterated.
        TreeSet<MIRType> equivalentmirtypes = new TreeSet<>();

        for (MIRType mirtype : mirmodel.getTypes()) {
            // Alias and class types never serve as the kept type, and types that were
            // already absorbed are skipped.
            if (mirtype.getElementType() != MIRElementType.ALIAS_TYPE && mirtype.getElementType() != MIRElementType.CLASS_TYPE) {
                if (!equivalentmirtypes.contains(mirtype)) {
                    // The uniquebasetypes flag applies only when the kept type is a base type.
                    factorizeEquivalentTypes(
                        equivalentmirtypes, mirtype, mirmodel, uniteusertypes, uniquebasetypes && mirtype.getElementType() == MIRElementType.BASE_TYPE);
                }
            }
        }

        for (MIRType mirtype : equivalentmirtypes) {
            mirmodel.removeType(mirtype);
            mirtype.delete();
        }
    }

    /**
     * Factorize similar types.
     *
     * @param equivalentmirtypes unfactorized counterparts
     * @param mirtype            unfactorized type
     * @param mirmodel           model
     */
    private static void factorizeEquivalentTypes(
        Collection<MIRType> equivalentmirtypes, MIRType mirtype, MIRModel mirmodel, boolean uniteusertypes, boolean uniquebasetypes) {
        // Types are visited in model order, so the first type of an equivalent group is the one
        // kept.
        for (MIRType nextmirtype : mirmodel.getTypes()) {
            if (nextmirtype.getElementType() != MIRElementType.CLASS_TYPE && nextmirtype != mirtype && !equivalentmirtypes.contains(nextmirtype)) {
                if (canFactorizeTypes(mirtype, nextmirtype, uniteusertypes, uniquebasetypes)) {
                    // After this call, every user of nextmirtype refers to mirtype instead.
                    factorizeTypes(mirtype, nextmirtype);
                    equivalentmirtypes.add(nextmirtype);
                }
            }
        }
    }

    private static boolean canFactorizeTypes(MIRType defaulttype, MIRType mirtype, boolean uniteusertypes, boolean uniquebasetypes) {
        // Without the flag, only derived candidates can be absorbed. User-defined types are
        // absorbed only when uniteusertypes is set.
        if (!uniquebasetypes && mirtype.getElementType() != MIRElementType.DERIVED_TYPE)
            return false;

        if (!uniteusertypes && mirtype.getUserDefined())
            return false;

        if (!equivalentTypes(mirtype, defaulttype))
            return false;

        // Two derived types must also be related: either one contains the other as a derived type,
        // or both derive from the same concrete type.
        if (defaulttype.getElementType() == MIRElementType.DERIVED_TYPE && mirtype.getElementType() == MIRElementType.DERIVED_TYPE) {
            MIRDerivedType defaultderivedtype = (MIRDerivedType) defaulttype;
            MIRDerivedType derivedtype = (MIRDerivedType) mirtype;

            if (defaultderivedtype.containsDerivedType(derivedtype) || derivedtype.getDerivedFromConcreteType() == defaultderivedtype
                .getDerivedFromConcreteType()) {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Move everything that uses the merged type over to the target type.
     *
     * @param targetmirtype  type that is kept
     * @param tomergemirtype type that is merged into the target
     */
    private static void factorizeTypes(MIRType targetmirtype, MIRType tomergemirtype) {
        // - Lier les objet et les atributs de mType (mirtypetest) au l'ancetre
        // (mirtype)

        while (tomergemirtype.getFeatureCount() > 0) {
            // Each pass relinks one feature. The loop ends only because removeType lowers this
            // type's feature count.
            MIRFeature attr = tomergemirtype.getFeature(null);
            attr.removeType();
            attr.addType(targetmirtype);
        }

        while (tomergemirtype.getArgumentCount() > 0) {
            MIRArgument operparam = tomergemirtype.getArgument(null);
            operparam.removeType();
            operparam.addType(targetmirtype);
        }
        while (tomergemirtype.getOperationCount() > 0) {
            MIROperation oper = tomergemirtype.getOperation(null);
            oper.removeReturnType();
            oper.addReturnType(targetmirtype);
        }

        // Lier les types derives de mType (mirtypetest) au l'ancetre (mirtype)

        if (tomergemirtype instanceof MIRConcreteType && targetmirtype instanceof MIRConcreteType) {
            // Derived types move only when both types are concrete.
            while (((MIRConcreteType) tomergemirtype).getDerivedTypeCount() > 0) {
                MIRDerivedType derivedtype = ((MIRConcreteType) tomergemirtype).getDerivedType(null);
                ((MIRConcreteType) tomergemirtype).removeDerivedType(derivedtype);
                ((MIRConcreteType) targetmirtype).addDerivedType(derivedtype);
            }
        }

        // move all type aliases
        while (tomergemirtype.getAliasTypeCount() > 0) {
            MIRAliasType aliastype = tomergemirtype.getAliasType(null);
            tomergemirtype.removeAliasType(aliastype);
            targetmirtype.addAliasType(aliastype);
        }

        // array
        while (tomergemirtype.getArrayTypeOfDerivedTypeCount() > 0) {
            MIRDerivedType derivedtype = tomergemirtype.getArrayTypeOfDerivedType(null);
            tomergemirtype.removeArrayTypeOfDerivedType(derivedtype);
            targetmirtype.addArrayTypeOfDerivedType(derivedtype);
        }
    }

    /**
     * Compare similar types. OBJECTS and their ATTRIBUTES aren't taken in account.
     *
     * @param type  Type
     * @param type2 Type to compare
     * @return true if similar, false otherwise.
     */
    private static boolean equivalentTypes(MIRType type, MIRType type2) {
        // The element types are read before getActualType, so the kind tests below use the types
        // as passed in.
        short elementType1 = type.getElementType();
        short elementType2 = type2.getElementType();
        type = type.getActualType();
        type2 = type2.getActualType();

        // compare business rules
        if (type.getAssociatedBusinessRuleCount() != type2.getAssociatedBusinessRuleCount())
            return false;

        for (MIRBusinessRule rule : type.getAssociatedBusinessRules()) {
            if (!type2.containsAssociatedBusinessRule(rule))
                return false;
        }

        // For the same kind, derived types with an identity, a different array component or
        // enumerated values are never equivalent, and base types compare by isSimilar.
        if (elementType1 == elementType2) {
            if (elementType1 == MIRElementType.DERIVED_TYPE) {
                MIRDerivedType dt1 = ((MIRDerivedType) type);
                MIRDerivedType dt2 = ((MIRDerivedType) type2);

                MIRIdentity identity = dt1.getIdentity();
                MIRIdentity identity2 = dt2.getIdentity();

                // les types avec une identite ne sont pas factorises
                if (identity != null || identity2 != null)
                    return false;

                // tester si l'un est un arrayat par un type et l'autre non.
                if (dt1.getArrayOfType() != dt2.getArrayOfType())
                    return false;

                if (dt1.getTypeValueCount() > 0 || dt2.getTypeValueCount() > 0)
                    return false;

                return dt1.isSimilar(dt2);
            }

            // Les types de base sont differentes seulement si leurs proprietes ne correspondent pas
            if (elementType1 == MIRElementType.BASE_TYPE)
                return type.isSimilar(type2);
        }

        // de maniere generale les deux types sont similaires si un des types est un type base
        // et les proprietes particulieres du type derive ne sont pas renseignees pour l'autre type.

        if (elementType2 == MIRElementType.BASE_TYPE) {
            // For mixed kinds the pair is swapped so that type2 is the non-base one. It must then
            // carry none of the derived-type properties tested below.
            MIRType t2 = type;
            type = type2;
            type2 = t2;
        }

        // type2 est le type derive
        return type2.getInitialValue().isEmpty()
            && type2.getLowerBound().isEmpty()
            && type2.getNativeLogicalDataType().isEmpty()
            && type2.getTypeValueCount() == 0
            && type2.getUpperBound().isEmpty()
            && !type2.getUserDefined()
            && !type2.getUserDataType()
            && MIR_Object.isSimilar(type, type2, MIRElementType.TYPE)
            &&
            // type derives avec des caracteristiques particulieres
            !((MIRDerivedType) type2).getLowerBoundExclusive()
            && !((MIRDerivedType) type2).getUpperBoundExclusive()
            && ((MIRDerivedType) type2).getPattern().isEmpty()
            && ((MIRDerivedType) type2).getIdentity() == null
            && ((MIRDerivedType) type2).getArrayOfType() == null;
    }

    /**
     * The model lookup by name may return a type of another kind. In that case every type is
     * scanned for an exact match on both name and kind. The result is null when the name is
     * unknown.
     */
    public static MIRType getType(MIRModel model, String typename, short eltype) {
        MIRType mirtype = model.getType(typename);

        if (mirtype == null)
            return null;

        if (eltype == mirtype.getElementType())
            return mirtype;

        for (Iterator<MIRType> types = model.getTypeIterator(); types.hasNext();) {
            MIRType t = types.next();

            if (t.getElementType() == eltype && t.getName().equals(typename))
                return t;
        }

        return null;
    }

    public static MIRBaseType createBaseType(String nativedatatype) {
        // A null or empty native name gives null. Otherwise the name is the native type, and the
        // data type and physical name are its logical name.
        if (nativedatatype == null || nativedatatype.isEmpty())
            return null;

        String logicalname = MIRBaseTypeList.getDataTypeName(nativedatatype);

        MIRBaseType mirbasetype = new MIRBaseType();
        mirbasetype.setName(nativedatatype);
        mirbasetype.setDataType(logicalname);
        mirbasetype.setPhysicalName(logicalname);

        return mirbasetype;
    }

    public static MIRBaseType getBaseType(MIRModel model, String nativedatatype) {
        // If no base type has this name, one is created and added to the model.
        MIRBaseType mirbasetype = (MIRBaseType) getType(model, nativedatatype, MIRElementType.BASE_TYPE);

        if (mirbasetype == null) {
            mirbasetype = createBaseType(nativedatatype);
            model.addType(mirbasetype);
        }

        return mirbasetype;
    }

    public static MIRBaseType getUndefinedBaseType(MIRModel model) {
        return getBaseType(model, "undefined");
    }

    public static String buildTypePhysicalName(MIRDerivedType type) {
        return buildTypePhysicalName(type.getDataType(), type.getLength(), type.getScale());
    }

    /**
     * Example: ("DECIMAL", 10, 2) gives "DECIMAL_10_2", ("VARCHAR", -1, 0) gives "VARCHAR_MAX",
     * ("X", 0, 2) gives "X_0_2", and (0, 0) returns the name unchanged.
     */
    private static String buildTypePhysicalName(String physicalname, int len, int mantisse) {
        if (len != 0 || mantisse != 0) {
            String slen;
            if (len == -1) {
                slen = "MAX";
            } else {
                slen = Integer.toString(len);
            }

            physicalname += "_" + slen;
        }

        if (mantisse != 0) {
            physicalname += "_" + mantisse;
        }

        return physicalname;
    }

    public static MIRClassType createClassType(MIRClass mirobjet, MIRModel mirmodel) {
        if (mirobjet == null || mirmodel == null)
            return null;

        MIRClassType mirtypeobjet = mirobjet.getClassType();

        // An existing class type is reused, and a new one is created and registered only when
        // there is none.
        if (mirtypeobjet == null) {
            mirtypeobjet = new MIRClassType();
            mirtypeobjet.setName(mirobjet.getName());
            mirtypeobjet.addAssociatedClass(mirobjet);
            mirmodel.addType(mirtypeobjet);
        }

        return mirtypeobjet;
    }

    public static MIRDerivedType createArrayType(int len, MIRType mircomponenttype, MIRModel mirmodel, boolean usereuse) {
        MIRDerivedType mirarraytype = null;

        // With reuse enabled, the first existing array type of this component with the same length
        // is returned.
        if (usereuse) {
            for (MIRDerivedType mirderivedtype : mircomponenttype.getArrayTypeOfDerivedTypes()) {
                if (mirderivedtype.getLength() == len) {
                    mirarraytype = mirderivedtype;
                    break;
                }
            }
        }

        // Otherwise a new type named "array" is created, derived from the base type for
        // SQL_ARRAY's logical name, and added to the model.
        if (mirarraytype == null) {
            mirarraytype = new MIRDerivedType();
            mirarraytype.setDataType("SQL_ARRAY");

            mirarraytype.setName("array");
            mirarraytype.setLength(len);
            mirarraytype.addArrayOfType(mircomponenttype);
            mirarraytype.addDerivedFromConcreteType(getBaseType(mirmodel, MIRBaseTypeList.getLogicalName("SQL_ARRAY")));
            mirmodel.addType(mirarraytype);
        }

        return mirarraytype;
    }
}
