package app.coroutines2;

import R3.Continuation;
import R3.CoroutineContext;
import R3.EmptyCoroutineContext;

/**
 * Base for coroutines with restricted suspension; they always run in the empty coroutine context.
 */
public abstract class RestrictedCoroutine extends ContinuationBase {

  /**
   * @param completion the completion continuation, or null; if given, its context must be the
   *     empty coroutine context.
   */
  public RestrictedCoroutine(
      final Continuation completion)
  {
    super(completion);
    // Java requires the super call first, so the check runs after the base is built. Any non-empty
    // completion context is rejected because getContext always reports the empty one.
    if ((completion != null)
        && (completion.getContext() != EmptyCoroutineContext.INSTANCE))
    {
      throw (new IllegalArgumentException(
          "Coroutines with restricted suspension must have EmptyCoroutineContext"));
    }
  }

  @Override
  public CoroutineContext getContext() {
    return (EmptyCoroutineContext.INSTANCE);
  }
}
