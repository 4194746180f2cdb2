/*
 * Runs the verification checks for a document that has been read, in parallel, and waits for all
 * of them to finish. verify parses the security infos from DG14 and passes them to
 * ActiveAuthFactory.checkVerification, together with the data group numbers from the SOD and those
 * that were read, and a new VerificationRecord. Based on the options and the resulting status, it
 * submits up to four FutureTasks (AA, EAC-CA, DSC, hash) to a cached thread pool that all
 * instances share. Each task only calls back into this object, which forwards every callback to
 * the wrapped listener. The listener can therefore be called concurrently from pool threads,
 * always with the same record. verify blocks until every task it started has ended, so cancelTasks
 * can only interrupt a running verify when it is called from another thread.
 */
package app.allavo.verify;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jmrtd.lds.CardSecurityFile;
import ldsbase.SodFile;
import datagroup.DataGroup14;
import cert.PathChecker;
import org.jmrtd.lds.SecurityInfo;
import nl.galtatia.mrtd.model.AAConfig;
import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.VerificationStatus;

public final class AsyncVerifier implements VerificationListener {

    public static final Logger LOG = Logger.getLogger("nl.galtatia");
    /**
     * Static, so every instance submits to this one pool. A cached pool starts a new thread
     * whenever no idle one is free, so the tasks of one verify call really do run at the same
     * time.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public final VerificationListener listener;
    public final Executor executor;
    public final ActiveAuthFactory verifier;

    /**
     * These four fields hold the futures from the latest verify call that started each task, and
     * cancelTasks reads them. A field stays null until its task is first started.
     */
    public FutureTask<Void> hashFuture;
    public FutureTask<Void> dscFuture;
    public FutureTask<Boolean> eacCaFuture;
    public FutureTask<Boolean> activeAuthFuture;

    public AsyncVerifier(VerificationListener listener) {
        this.listener = listener;
        executor = EXECUTOR;
        verifier = new ActiveAuthFactory();
    }

    /**
     * All six overrides pass their arguments through unchanged to the wrapped listener. The tasks
     * below call these methods, so the listener receives them on pool threads rather than on the
     * thread that called verify.
     */
    @Override
    public void onDataGroupRead(SodFile sodFile, VerificationRecord status) {
        listener.onDataGroupRead(sodFile, status);
    }

    @Override
    public void onDataGroupFailed(SodFile sodFile, VerificationRecord status) {
        listener.onDataGroupFailed(sodFile, status);
    }

    @Override
    public boolean onActiveAuthResult(DocumentType docType, ActiveAuthenticationResult result, VerificationRecord status) {
        return listener.onActiveAuthResult(docType, result, status);
    }

    @Override
    public void onHashesVerified(TreeMap<Integer, byte[]> dgs, SodFile sod, VerificationRecord status) {
        listener.onHashesVerified(dgs, sod, status);
    }

    @Override
    public boolean onChipAuthenticated(CardSecurityFile csfFile, PathChecker pathChecker, VerificationRecord status) {
        return listener.onChipAuthenticated(csfFile, pathChecker, status);
    }

    @Override
    public boolean onChipAuthResult(DocumentType docType, CAResult result, byte[] dg14Bytes, VerificationRecord status) {
        return listener.onChipAuthResult(docType, result, dg14Bytes, status);
    }

    /**
     * Only tasks that have not finished are cancelled, and a running one is interrupted. If verify
     * is waiting on a cancelled task, its get throws CancellationException, which verify logs as a
     * task exception before moving on to the next wait.
     */
    public void cancelTasks() {
        if (activeAuthFuture != null && (!activeAuthFuture.isDone()) && (!activeAuthFuture.isCancelled())) {
            activeAuthFuture.cancel(true);
        }
        if (eacCaFuture != null && (!eacCaFuture.isDone()) && (!eacCaFuture.isCancelled())) {
            eacCaFuture.cancel(true);
        }
        if (dscFuture != null && (!dscFuture.isDone()) && (!dscFuture.isCancelled())) {
            dscFuture.cancel(true);
        }
        if (hashFuture != null && (!hashFuture.isDone()) && (!hashFuture.isCancelled())) {
            hashFuture.cancel(true);
        }
    }

    /**
     * Preconditions: dgs must be a TreeMap, since it is cast to one at each use, and sodFile must
     * not be null, since its hashes are read before any check. The flags in opts decide which
     * tasks start.
     */
    public VerificationStatus verify(DocumentType docType, ReadOptions opts, Map<Integer, byte[]> dgs, SodFile sodFile, ActiveAuthenticationResult aaInput, CAResult eacCaInput) {
        VerificationRecord status = new VerificationRecord();

        ArrayList<SecurityInfo> dg14DgNumbers = new ArrayList<SecurityInfo>();
        byte[] dataGroup14Encoded = ((TreeMap<Integer, byte[]>) dgs).get(Integer.valueOf(14));
        // If DG14 is absent, or fails to parse, the list of security infos stays empty: the
        // failure is logged and verification goes on with that empty list.
        if (dataGroup14Encoded != null) {
            try {
                DataGroup14 dg14 = new DataGroup14(new ByteArrayInputStream(dataGroup14Encoded));
                dg14DgNumbers.addAll(dg14.getSecurityInfos());
            } catch (IOException ioe) {
                LOG.log(Level.WARNING, "Could not create data group 14", ioe);
            }
        }

        // Copying the SOD hashes into a TreeMap gives ascending data group numbers. The hash task
        // later walks these keys in that order.
        TreeMap<Integer, byte[]> hashes = new TreeMap<Integer, byte[]>();
        hashes.putAll(sodFile.getDataGroupHashes());

        Set<Integer> sodHashesDgNumbers = hashes.keySet();
        Set<Integer> dgsNumbers = dgs.keySet();
        // The record is passed in here, and the AA and EAC-CA decisions below depend on
        // status.status, which is read right after this call.
        ActiveAuthFactory.checkVerification(docType, sodHashesDgNumbers, dgsNumbers, dg14DgNumbers, status);

        VerificationStatus verificationStatus = status.status;

        /* Start AA task if applicable. */
        if (opts.activeAuthEnabled && verificationStatus.isAAPresent()) {
            AAConfig aaConfig = ActiveAuthFactory.buildAaConfig(docType, (TreeMap<Integer, byte[]>) dgs, dg14DgNumbers);
            // The challenge and response come from aaInput, paired with a config built from this
            // document's own data groups. If no AA input was given, the task receives null.
            ActiveAuthenticationResult aaResult = aaInput != null
                    ? new ActiveAuthenticationResult(aaConfig, aaInput.getChallenge(), aaInput.getResponse()) : null;
            activeAuthFuture = new FutureTask<Boolean>(new ActiveAuthTask(docType, aaResult, status));
            executor.execute(activeAuthFuture);
        }

        /* Start EAC-CA task if applicable. */
        if (opts.chipAuthEnabled && verificationStatus.isEACCAPresent()) {
            // This is null when DG14 was not read; the task passes it on as it is.
            byte[] dg14Bytes = ((TreeMap<Integer, byte[]>) dgs).get(Integer.valueOf(14));
            eacCaFuture = new FutureTask<Boolean>(new EacCaTask(docType, eacCaInput, dg14Bytes, status));
            executor.execute(eacCaFuture);
        }

        /* Start DSC and hash tasks if applicable. */
        if (opts.secureMessaging) {
            // hashes.keySet() is a live view of the local map. The map is not changed after this
            // point, so the task sees exactly the numbers from the SOD.
            hashFuture = new FutureTask<Void>(new HashCheckTask(sodFile, (TreeMap<Integer, byte[]>) dgs, hashes.keySet(), status));
            dscFuture = new FutureTask<Void>(new CertCheckTask(sodFile, status));
            // The DSC task is submitted before the hash task, but both run on the pool, so
            // submission order does not fix the order of their callbacks.
            executor.execute(dscFuture);
            executor.execute(hashFuture);
        }

        // Waits happen in the fixed order AA, EAC-CA, DSC, hash. A failure is only logged, so one
        // failing task does not stop the waits on the others. An interrupt sets the thread's flag
        // again so the caller can still see it.
        if (activeAuthFuture != null) {
            try {
                activeAuthFuture.get();
            } catch (InterruptedException ie) {
                LOG.log(Level.WARNING, "AA verification interrupted", ie);
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Exception during AA verification task", e);
            }
        }

        if (eacCaFuture != null) {
            try {
                eacCaFuture.get();
            } catch (InterruptedException ie) {
                LOG.log(Level.WARNING, "EAC-CA verification interrupted", ie);
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Exception during EAC-CA verification task", e);
            }
        }

        if (dscFuture != null) {
            try {
                dscFuture.get();
            } catch (InterruptedException ie) {
                LOG.log(Level.WARNING, "DSCS verification interrupted", ie);
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Exception during DSCS verification task", e);
            }
        }

        if (hashFuture != null) {
            try {
                hashFuture.get();
            } catch (InterruptedException ie) {
                LOG.log(Level.WARNING, "HT verification interrupted", ie);
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Exception during HT verification task", e);
            }
        }
        // The result is read from the shared record only after every started task has ended,
        // failed or been cancelled.
        return status.getStatusCopy();
    }

    /**
     * Reports the SOD on a pool thread, first through onDataGroupFailed and then through
     * onDataGroupRead, always in that order.
     */
    public final class CertCheckTask implements Callable<Void> {

        public final VerificationRecord status;
        public final SodFile sodFile;

        public CertCheckTask(SodFile sodFile, VerificationRecord status) {
            this.sodFile = sodFile;
            this.status = status;
        }

        @Override
        public Void call() {
            onDataGroupFailed(sodFile, status);
            onDataGroupRead(sodFile, status);
            return null;
        }
    }

    /**
     * Collects the bytes of each data group that has a hash in the SOD and was also read, then
     * passes them along with the SOD to onHashesVerified.
     */
    public final class HashCheckTask implements Callable<Void> {

        public final VerificationRecord status;
        public final SodFile sodFile;
        public final Map<Integer, byte[]> dataGroups;
        public final Collection<Integer> dataGroupNumbers;

        public HashCheckTask(SodFile sodFile, TreeMap<Integer, byte[]> dataGroups, Set<Integer> dataGroupNumbers, VerificationRecord status) {
            this.sodFile = sodFile;
            this.dataGroups = dataGroups;
            this.dataGroupNumbers = dataGroupNumbers;
            this.status = status;
        }

        @Override
        public Void call() {
            TreeMap<Integer, byte[]> hashes = new TreeMap<Integer, byte[]>();
            // Example: the SOD lists {1, 2, 14} and only {1, 14} were read, so the map holds 1 and
            // 14. Keys come out in ascending order because they come from a TreeMap key set and go
            // into a TreeMap.
            for (int dgNumber : dataGroupNumbers) {
                Integer dgInput = Integer.valueOf(dgNumber);
                // Despite its name, this value is the raw content of the data group taken from
                // dgs, not a hash.
                byte[] digest = dataGroups.get(dgInput);
                if (digest == null) {
                    /* Skip data groups that were not read. */
                    continue;
                }
                hashes.put(Integer.valueOf(dgNumber), digest);
            }
            onHashesVerified(hashes, sodFile, status);
            return null;
        }
    }

    /**
     * Passes the CA input and the DG14 bytes to onChipAuthResult. The Boolean returned becomes the
     * value of eacCaFuture, which verify waits for but does not use.
     */
    public final class EacCaTask implements Callable<Boolean> {

        public final DocumentType docType;
        public final CAResult result;
        public final byte[] dg14Bytes;
        public final VerificationRecord status;

        public EacCaTask(DocumentType docType, CAResult result, byte[] dg14Bytes, VerificationRecord status) {
            this.docType = docType;
            this.result = result;
            this.dg14Bytes = dg14Bytes;
            this.status = status;
        }

        @Override
        public Boolean call() {
            return Boolean.valueOf(onChipAuthResult(docType, result, dg14Bytes, status));
        }
    }

    /**
     * Passes the rebuilt AA result, which may be null, to onActiveAuthResult. The Boolean returned
     * becomes the value of activeAuthFuture, which verify waits for but does not use.
     */
    public final class ActiveAuthTask implements Callable<Boolean> {

        public final DocumentType docType;
        public final ActiveAuthenticationResult result;
        public final VerificationRecord status;

        public ActiveAuthTask(DocumentType docType, ActiveAuthenticationResult result, VerificationRecord status) {
            this.docType = docType;
            this.result = result;
            this.status = status;
        }

        @Override
        public Boolean call() {
            return Boolean.valueOf(onActiveAuthResult(docType, result, status));
        }
    }
}
