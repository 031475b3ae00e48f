/*
 * Exercises MIRTypeLib on a fresh MIRModel per test. It covers factorizeTypes merging equal types
 * and redirecting their users, finding or creating base, class and array types, and building type
 * physical names. The derived helper adds a SQL_VARCHAR derived type of a given name and length
 * over a base type, so tests can build near-duplicates differing in one property.
 */
package MITI.bridges.bridgelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import MITI.sdk.MIRArgument;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRIdentity;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRType;

import org.junit.Test;

public class MIRTypeLibTest {
    private final MIRModel model = new MIRModel();

    private MIRDerivedType derived(MIRBaseType base, String name, int length) {
        MIRDerivedType type = new MIRDerivedType();
        type.setName(name);
        type.setDataType("SQL_VARCHAR");
        type.setLength(length);
        type.addDerivedFromConcreteType(base);
        model.addType(type);
        return type;
    }

    /**
     * kept and absorbed agree in base, name and length, and longer differs only in length. user
     * and sameUser are an equal user-defined pair.
     */
    @Test
    public void factorizeMergesEqualDerivedTypes() {
        MIRBaseType base = MIRTypeLib.getBaseType(model, "VARCHAR");
        MIRDerivedType kept = derived(base, "VARCHAR_10", 10);
        MIRDerivedType absorbed = derived(base, "VARCHAR_10", 10);
        MIRDerivedType longer = derived(base, "VARCHAR_10", 20);
        MIRDerivedType user = derived(base, "NAME", 10);
        MIRDerivedType sameUser = derived(base, "NAME", 10);
        user.setUserDefined(true);
        sameUser.setUserDefined(true);
        MIRFeature feature = new MIRFeature();
        feature.addType(absorbed);
        new MIRArgument().addType(absorbed);
        new MIROperation().addReturnType(absorbed);

        MIRTypeLib.factorizeTypes(model);

        // The absorbed type's feature, argument and operation now point at kept, which therefore
        // counts one of each. absorbed leaves both the model and its base's derived types.
        assertSame(kept, feature.getType());
        assertEquals(1, kept.getArgumentCount());
        assertEquals(1, kept.getOperationCount());
        assertFalse(model.getTypes().contains(absorbed));
        assertFalse(base.containsDerivedType(absorbed));
        // The default call leaves user-defined duplicates alone, and only the overload with true
        // as second argument merges that pair.
        assertTrue(model.getTypes().contains(longer));
        assertTrue(model.getTypes().contains(sameUser));

        MIRTypeLib.factorizeTypes(model, true, false);

        assertTrue(model.getTypes().contains(user));
        assertFalse(model.getTypes().contains(sameUser));
    }

    @Test
    public void factorizeKeepsUnrelatedOrDistinguishedTypes() {
        MIRBaseType base = MIRTypeLib.getBaseType(model, "VARCHAR");
        MIRBaseType other = MIRTypeLib.getBaseType(model, "CHAR");
        MIRDerivedType first = derived(base, "T", 10);
        MIRDerivedType unrelated = derived(other, "T", 10);
        MIRDerivedType withIdentity = derived(base, "T", 10);
        withIdentity.addIdentity(new MIRIdentity());
        MIRDerivedType withRule = derived(base, "T", 10);
        withRule.addAssociatedBusinessRule(new MIRBusinessRule());

        MIRTypeLib.factorizeTypes(model);

        // The count of 6 is the VARCHAR and CHAR base types plus all four derived ones. One
        // derived type differs by base, and two others carry an identity or a business rule.
        assertEquals(6, model.getTypes().size());
        assertTrue(model.getTypes().contains(first) && model.getTypes().contains(unrelated));
    }

    /**
     * The model starts with three types: a derived INTEGER whose physical name equals its
     * SQL_INTEGER data type, the base type INTEGER, and a second base INTEGER added directly.
     */
    @Test
    public void plainDerivedTypeJoinsBaseTypeAndBaseTypesOnlyWhenUnique() {
        MIRDerivedType plain = new MIRDerivedType();
        plain.setName("INTEGER");
        plain.setDataType("SQL_INTEGER");
        plain.setPhysicalName("SQL_INTEGER");
        model.addType(plain);
        MIRBaseType base = MIRTypeLib.getBaseType(model, "INTEGER");
        MIRBaseType twin = MIRTypeLib.createBaseType("INTEGER");
        model.addType(twin);
        MIRFeature feature = new MIRFeature();
        feature.addType(plain);
        MIRFeature twinFeature = new MIRFeature();
        twinFeature.addType(twin);

        // The default call folds the plain derived type into the base type but leaves the twin and
        // its feature alone.
        MIRTypeLib.factorizeTypes(model);
        assertSame(base, feature.getType());
        assertSame(twin, twinFeature.getType());

        // With true as third argument the twin joins the base type too, leaving one type in the
        // model.
        MIRTypeLib.factorizeTypes(model, false, true);
        assertSame(base, twinFeature.getType());
        assertEquals(1, model.getTypes().size());
    }

    @Test
    public void findsOrCreatesTypes() {
        MIRDerivedType derived = new MIRDerivedType();
        derived.setName("INTEGER");
        model.addType(derived);

        // getBaseType passes over the derived type of the same name. It creates a distinct base
        // type with data type SQL_INTEGER once and returns that one on later calls.
        MIRBaseType base = MIRTypeLib.getBaseType(model, "INTEGER");
        assertNotSame(derived, base);
        assertEquals("SQL_INTEGER", base.getDataType());
        assertSame(base, MIRTypeLib.getBaseType(model, "INTEGER"));
        // getType filters by element type, so a name known only for another element type, or not
        // known at all, yields null.
        assertSame(base, MIRTypeLib.getType(model, "INTEGER", MIRElementType.BASE_TYPE));
        assertSame(derived, MIRTypeLib.getType(model, "INTEGER", MIRElementType.DERIVED_TYPE));
        assertNull(MIRTypeLib.getType(model, "INTEGER", MIRElementType.CLASS_TYPE));
        assertNull(MIRTypeLib.getType(model, "NONE", MIRElementType.BASE_TYPE));
        assertEquals("SQL_UNDEFINED", MIRTypeLib.getUndefinedBaseType(model).getDataType());
        assertNull(MIRTypeLib.createBaseType(""));

        MIRClass mirclass = new MIRClass();
        mirclass.setName("Customer");
        // Class types are named after their class, created once per class and registered in the
        // model.
        MIRClassType classType = MIRTypeLib.createClassType(mirclass, model);
        assertEquals("Customer", classType.getName());
        assertSame(classType, MIRTypeLib.createClassType(mirclass, model));
        assertTrue(model.getTypes().contains(classType));
    }

    @Test
    public void createsOrReusesArrayTypes() {
        MIRType component = MIRTypeLib.getBaseType(model, "INTEGER");

        // The array type's length is the element count, its array-of type is the component, and
        // its concrete type has data type SQL_ARRAY.
        MIRDerivedType array = MIRTypeLib.createArrayType(5, component, model, true);
        assertEquals(5, array.getLength());
        assertSame(component, array.getArrayOfType());
        assertEquals("SQL_ARRAY", array.getDerivedFromConcreteType().getDataType());
        assertTrue(model.getTypes().contains(array));

        // Equal length, component and flag reuse the type, while a new length or flag gives a new
        // one.
        assertSame(array, MIRTypeLib.createArrayType(5, component, model, true));
        assertNotSame(array, MIRTypeLib.createArrayType(6, component, model, true));
        assertNotSame(array, MIRTypeLib.createArrayType(5, component, model, false));
    }

    /**
     * Length and scale are appended with underscores, as in DECIMAL_10_2, and with no length set
     * the name is only the data type. Length -1 becomes MAX, and scale 0 is then not appended.
     */
    @Test
    public void buildsTypePhysicalNames() {
        MIRDerivedType type = new MIRDerivedType();
        type.setDataType("DECIMAL");
        assertEquals("DECIMAL", MIRTypeLib.buildTypePhysicalName(type));
        type.setLength(10);
        type.setScale(2);
        assertEquals("DECIMAL_10_2", MIRTypeLib.buildTypePhysicalName(type));
        type.setLength(-1);
        type.setScale(0);
        assertEquals("DECIMAL_MAX", MIRTypeLib.buildTypePhysicalName(type));
    }
}
