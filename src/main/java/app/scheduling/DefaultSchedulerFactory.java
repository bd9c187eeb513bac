/*
 * Dependency-injection factory for DefaultScheduler. It holds one Provider per constructor
 * argument. On each get it pulls a value from every provider and builds a new scheduler, so the
 * factory itself keeps no single instance.
 */
package app.scheduling;

import app.di.Factory;
import writer.EventWriter;
import transport.EventStore;
import backend.BackendRegistry;
import worker.ThreadRunner;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class DefaultSchedulerFactory implements Factory<DefaultScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<BackendRegistry> backendRegistryProvider;

  private final Provider<EventWriter> eventWriterProvider;

  private final Provider<EventStore> eventStoreProvider;

  /**
   * Supplies the ThreadRunner that becomes the scheduler's workScheduler.
   */
  private final Provider<ThreadRunner> dispatcherProvider;

  public DefaultSchedulerFactory(Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<EventWriter> eventWriterProvider, Provider<EventStore> eventStoreProvider,
      Provider<ThreadRunner> dispatcherProvider) {
    this.executorProvider = executorProvider;
    this.backendRegistryProvider = backendRegistryProvider;
    this.eventWriterProvider = eventWriterProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DefaultScheduler get() {
    // The argument order must match the DefaultScheduler constructor: executor, registry, writer,
    // store, then runner.
    return newInstance(executorProvider.get(), backendRegistryProvider.get(), eventWriterProvider.get(), eventStoreProvider.get(), dispatcherProvider.get());
  }

  /**
   * A static alternative to the constructor, equivalent to calling it directly.
   */
  public static DefaultSchedulerFactory create(Provider<Executor> executorProvider,
      Provider<BackendRegistry> backendRegistryProvider,
      Provider<EventWriter> eventWriterProvider, Provider<EventStore> eventStoreProvider,
      Provider<ThreadRunner> dispatcherProvider) {
    return new DefaultSchedulerFactory(executorProvider, backendRegistryProvider, eventWriterProvider, eventStoreProvider, dispatcherProvider);
  }

  /**
   * Builds a scheduler from concrete values, for callers that bypass the providers.
   */
  public static DefaultScheduler newInstance(Executor executor, BackendRegistry backendRegistry,
      EventWriter eventWriter, EventStore eventStore, ThreadRunner dispatcher) {
    return new DefaultScheduler(executor, backendRegistry, eventWriter, eventStore, dispatcher);
  }
}
