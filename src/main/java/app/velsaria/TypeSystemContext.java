/*
 * Declares queries and conversions over marker types for use with TypeCheckerState from the
 * kotlin.reflect.jvm.internal.impl.types package, leaving all behaviour to implementations.
 * Callers move between marker kinds through the nullable as* conversions and the bound, argument,
 * parameter and supertype accessors; each @Nullable return must be checked before use, while
 * @NotNull results and parameters exclude null. Extending TypeEqualityChecker means every
 * implementation also supplies equalTypes.
 */
package app.velsaria;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState;
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus;
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TypeSystemContext extends TypeEqualityChecker {
    boolean hasRecursiveBounds(@NotNull TypeParameterMarker parameter, @Nullable TypeConstructorMarker selfConstructor);

    /**
     * Nullable like the other as* conversions below, so a null result must be handled rather than
     * dereferenced.
     */
    @Nullable
    DynamicTypeMarker asDynamicType(@NotNull BoundedTypeMarker type);

    @NotNull
    List<KotlinTypeMarker> getUpperBounds(@NotNull TypeParameterMarker parameter);

    boolean isCapturedType(@NotNull KotlinTypeMarker type);

    @NotNull
    CaptureStatus getCaptureStatus(@NotNull CapturedTypeMarker capturedType);

    @NotNull
    KotlinTypeMarker getType(@NotNull TypeArgumentMarker argument);

    /**
     * Unlike lowerBound, this may yield null for a captured type.
     */
    @Nullable
    KotlinTypeMarker lowerType(@NotNull CapturedTypeMarker capturedType);

    @NotNull
    SimpleTypeMarker getLowerBoundIfFlexible(@NotNull KotlinTypeMarker type);

    @NotNull
    TypeParameterMarker getParameter(@NotNull TypeConstructorMarker constructor, int index);

    /**
     * Nullable result: the caller must handle a missing captured type.
     */
    @Nullable
    SimpleTypeMarker captureFromArguments(@NotNull SimpleTypeMarker type, @NotNull CaptureStatus status);

    @NotNull
    SimpleTypeMarker unwrapDefinitelyNotNull(@NotNull DefinitelyNotNullTypeMarker type);

    boolean isDefinitelyNotNull(@NotNull SimpleTypeMarker type);

    boolean isErrorType(@NotNull KotlinTypeMarker type);

    @NotNull
    SimpleTypeMarker getUpperBoundIfFlexible(@NotNull KotlinTypeMarker type);

    /**
     * Three counters exist for three receivers: argumentsCount for a type, argumentListSize for an
     * argument list, parametersCountOf for a constructor.
     */
    int argumentsCount(@NotNull KotlinTypeMarker type);

    @NotNull
    TypeArgumentListMarker asArgumentList(@NotNull SimpleTypeMarker type);

    boolean isNullableType(@NotNull KotlinTypeMarker type);

    @NotNull
    SimpleTypeMarker expandedTypeOrSelf(@NotNull SimpleTypeMarker type);

    boolean isClassTypeConstructor(@NotNull TypeConstructorMarker constructor);

    /**
     * Returned as a Collection, so no order is promised, whereas getParameters returns an
     * indexable List.
     */
    @NotNull
    Collection<KotlinTypeMarker> getSupertypesOfConstructor(@NotNull TypeConstructorMarker constructor);

    @NotNull
    List<TypeParameterMarker> getParameters(@NotNull TypeConstructorMarker constructor);

    /**
     * withNullability keeps the general KotlinTypeMarker result; simpleWithNullability below
     * narrows both argument and result to SimpleTypeMarker.
     */
    @NotNull
    KotlinTypeMarker withNullability(@NotNull KotlinTypeMarker type, boolean nullable);

    boolean isStubType(@NotNull KotlinTypeMarker type);

    boolean isLocalType(@NotNull TypeConstructorMarker constructor);

    boolean isTypeVariable(@NotNull KotlinTypeMarker type);

    int argumentListSize(@NotNull TypeArgumentListMarker arguments);

    int parametersCountOf(@NotNull TypeConstructorMarker constructor);

    boolean isProjectionNotNull(@NotNull CapturedTypeMarker capturedType);

    /**
     * The list itself may be null, so check it before iterating.
     */
    @Nullable
    List<SimpleTypeMarker> findSupertypesForTypeConstructor(@NotNull SimpleTypeMarker type, @NotNull TypeConstructorMarker constructor);

    @Nullable
    CapturedTypeMarker asCapturedType(@NotNull SimpleTypeMarker type);

    @NotNull
    TypeArgumentMarker asTypeArgument(@NotNull KotlinTypeMarker type);

    @NotNull
    TypeConstructorMarker getTypeConstructor(@NotNull SimpleTypeMarker type);

    boolean isNothingConstructor(@NotNull TypeConstructorMarker constructor);

    @NotNull
    SimpleTypeMarker simpleWithNullability(@NotNull SimpleTypeMarker type, boolean nullable);

    boolean isIntegerLiteralConstructor(@NotNull TypeConstructorMarker constructor);

    @NotNull
    SimpleTypeMarker lowerBound(@NotNull BoundedTypeMarker type);

    @Nullable
    TypeParameterMarker typeParameterOf(@NotNull StubTypeMarker constructor);

    @NotNull
    SimpleTypeMarker upperBound(@NotNull BoundedTypeMarker type);

    boolean isStarProjection(@NotNull TypeArgumentMarker argument);

    boolean isInlineClass(@NotNull SimpleTypeMarker type);

    boolean isPrimitiveType(@NotNull KotlinTypeMarker type);

    @Nullable
    SimpleTypeMarker asSimpleType(@NotNull KotlinTypeMarker type);

    boolean isCommonFinalClassConstructor(@NotNull TypeConstructorMarker constructor);

    /**
     * Takes the FlexibleTypeMarker that getConstructor returns for a captured type, so the two
     * calls chain from a captured type to a TypeArgumentMarker.
     */
    @NotNull
    TypeArgumentMarker getProjection(@NotNull FlexibleTypeMarker constructor);

    @NotNull
    FlexibleTypeMarker getConstructor(@NotNull CapturedTypeMarker capturedType);

    boolean isDenotableTypeConstructor(@NotNull TypeConstructorMarker constructor);

    boolean isIntersectionType(@NotNull SimpleTypeMarker type);

    boolean isMarkedNullable(@NotNull SimpleTypeMarker type);

    boolean isNullableSimpleType(@NotNull SimpleTypeMarker type);

    @NotNull
    TypeArgumentMarker getArgument(@NotNull TypeArgumentListMarker arguments, int index);

    @Nullable
    BoundedTypeMarker asBoundedType(@NotNull KotlinTypeMarker type);

    boolean isIntegerLiteralType(@NotNull KotlinTypeMarker type);

    boolean isOldCapturedType(@NotNull CapturedTypeMarker capturedType);

    boolean areEqualTypeConstructors(@NotNull TypeConstructorMarker c1, @NotNull TypeConstructorMarker c2);

    boolean isRawType(@NotNull KotlinTypeMarker type);

    boolean isCapturedSimpleType(@NotNull SimpleTypeMarker type);

    @NotNull
    TypeArgumentMarker getArgumentAt(@NotNull KotlinTypeMarker type, int index);

    /**
     * Accepts a list of any KotlinTypeMarker subtype, so a List<SimpleTypeMarker> passes without
     * copying.
     */
    @NotNull
    KotlinTypeMarker intersectTypes(@NotNull List<? extends KotlinTypeMarker> types);

    @NotNull
    KotlinTypeMarker makeDefinitelyNotNull(@NotNull KotlinTypeMarker type);

    @NotNull
    TypeVariance getVariance(@NotNull TypeArgumentMarker argument);

    @NotNull
    Collection<KotlinTypeMarker> getSupertypes(@NotNull SimpleTypeMarker type);

    @NotNull
    TypeConstructorMarker getTypeConstructorOf(@NotNull KotlinTypeMarker type);

    @NotNull
    TypeVariance getParameterVariance(@NotNull TypeParameterMarker parameter);

    boolean hasEnhancedNullability(@NotNull KotlinTypeMarker type);

    @Nullable
    DefinitelyNotNullTypeMarker asDefinitelyNotNullType(@NotNull SimpleTypeMarker type);

    /**
     * Returns the nested TypeCheckerState.b_2 type for the given type.
     */
    @NotNull
    TypeCheckerState.b_2 createCheckerStateFor(@NotNull SimpleTypeMarker type);

    /**
     * Three classifier checks differ by receiver and enhancement: isSingleClassifierSimpleType
     * takes a SimpleTypeMarker, the other two take any KotlinTypeMarker.
     */
    boolean isSingleClassifierSimpleType(@NotNull SimpleTypeMarker type);

    boolean isSingleClassifierTypeWithEnhancement(@NotNull KotlinTypeMarker type);

    boolean isSingleClassifierType(@NotNull KotlinTypeMarker type);

    boolean isCapturedTypeConstructor(@NotNull TypeConstructorMarker constructor);

    @Nullable
    TypeParameterMarker getTypeParameterClassifier(@NotNull TypeConstructorMarker constructor);

    @NotNull
    List<TypeArgumentMarker> getArguments(@NotNull KotlinTypeMarker type);

    /**
     * Nullable counterpart of getArgumentAt for a SimpleTypeMarker receiver.
     */
    @Nullable
    TypeArgumentMarker getArgumentOrNull(@NotNull SimpleTypeMarker type, int index);
}
