package provider

/**
 * Builds a bean on demand, e.g. the upgrade config of one mandatory-upgrade test case.
 */
typealias BeanProvider<T> = () -> T
