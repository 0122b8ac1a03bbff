/*
 * Abstract parent for activation steps; it adds nothing to BackgroundCall itself.
 */
package app.activation;

import call.BackgroundCall;

abstract class BaseActivationStep extends BackgroundCall {
}
