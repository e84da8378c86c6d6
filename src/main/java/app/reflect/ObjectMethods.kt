package app.reflect

/** Whether this is an equals, hashCode or toString method and its containing class passes the isInterface check. */
fun DeclarationDescriptor.isEqualsHashCodeToStringOverride(): Boolean {
    // All three must hold: interface container, function, and an equals/hashCode/toString
    // signature.
    return this.containingClass.isInterface && this is FunctionDescriptor && isObjectMethodSignature(this)
}

fun isObjectMethodSignature(functionDescriptor: FunctionDescriptor): Boolean {
    // equals is matched only on its first parameter's type; the parameter count is not checked.
    return when (functionDescriptor.name.b()) {
        "equals" -> functionDescriptor.hasObjectParameter()
        "hashCode", "toString" -> functionDescriptor.valueParameters.isEmpty()
        else -> false
    }
}

/** Whether the first parameter's type is a class named java.lang.Object. */
fun FunctionDescriptor.hasObjectParameter(): Boolean {
    val firstParam = this.valueParameters.firstOrNull() ?: return false
    // Non-classifier types, non-class classifiers or a missing fqName all yield false.
    val type = firstParam.type as? ClassifierType ?: return false
    val classifier = type.classifier as? ClassDescriptor ?: return false
    val fqName = classifier.fqName
    val classDescriptorName = fqName?.b()
    return classDescriptorName == "java.lang.Object"
}
