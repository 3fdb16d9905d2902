/*
 * Creates the single, computation, I/O and trampoline schedulers eagerly when this class is
 * initialized, each through its own holder class. Every result is null-checked, and any throwable
 * is passed through ThrowableWrapper.wrap and rethrown, so a failure aborts class initialization
 * with ExceptionInInitializerError when it is not an Error. Only the computation and I/O
 * schedulers are kept in public fields.
 */
package rx.scheduler;

import java.util.Objects;

import errors.ThrowableWrapper;
import scheduling.ComputationTaskScheduler;
import scheduling.IoTaskScheduler;
import scheduling.SharedTaskScheduler;
import scheduling.SingleTaskScheduler;
import scheduling.TrampolineTaskScheduler;

public final class SchedulerRegistry {
    public static final ComputationTaskScheduler computation;
    public static final IoTaskScheduler io;

    static {
        try {
            Objects.requireNonNull(SingleHolder.scheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable th) {
            throw ThrowableWrapper.wrap(th);
        }
        ComputationTaskScheduler computationScheduler;
        try {
            computationScheduler = ComputationHolder.scheduler;
            Objects.requireNonNull(computationScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable th2) {
            throw ThrowableWrapper.wrap(th2);
        }
        computation = computationScheduler;
        IoTaskScheduler ioScheduler;
        try {
            ioScheduler = IoHolder.scheduler;
            Objects.requireNonNull(ioScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable th3) {
            throw ThrowableWrapper.wrap(th3);
        }
        io = ioScheduler;
        SharedTaskScheduler shared = SharedTaskScheduler.instance;
        SharedTaskScheduler shared2 = SharedTaskScheduler.instance;
        try {
            Objects.requireNonNull(TrampolineHolder.trampoline, "Scheduler Supplier result can't be null");
        } catch (Throwable th4) {
            throw ThrowableWrapper.wrap(th4);
        }
    }

    /**
     * Holder classes delay construction until the static block first reads their field; the JVM
     * runs each holder's initializer once, under its own class-init lock.
     */
    public static final class TrampolineHolder {
        public static final TrampolineTaskScheduler trampoline = new TrampolineTaskScheduler();
    }

    public static final class IoHolder {
        public static final IoTaskScheduler scheduler = new IoTaskScheduler();
    }

    public static final class ComputationHolder {
        public static final ComputationTaskScheduler scheduler = new ComputationTaskScheduler();
    }

    public static final class SingleHolder {
        public static final SingleTaskScheduler scheduler = new SingleTaskScheduler();
    }
}
