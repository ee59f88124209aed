/*
 * Exception carrying a message, thrown for job elements lacking any schedule attribute.
 */
package net.elrarel.schedulr

class ConfigurationException(msg: String) extends Exception(msg)
