/*
 * Has no fields; receivers can only tell that it was posted.
 */
package events

class ProtoTestEvent
