/*
 * Empty abstract base class through which subclasses inherit what StringUtils exposes.
 */
package app.base;

import util.StringUtils;

public abstract class BaseComponent extends StringUtils{

}
