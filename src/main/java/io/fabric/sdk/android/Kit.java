/*
 * Base class for a Fabric kit. A subclass supplies an identifier, a version and the background
 * work. Fabric calls init to attach a context, callback and IdManager, then initialize to run the
 * kit's InitializationTask on Fabric's executor. An optional @DependsOn annotation read in the
 * constructor drives compareTo, so a list of kits can be sorted into dependency order.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;

import java.io.File;

public abstract class Kit<Result> implements Comparable {
   public Context context;
   public Fabric fabric;
   final DependsOn dependencies;
   InitializationCallback<Result> initializationCallback;
   protected IdManager idManager;
   protected InitializationTask<Result> initializationTask;

   public Kit() {
      this.initializationTask = new InitializationTask<>(this);
      // getAnnotation returns null when the kit class carries no @DependsOn, and
      // hasDependencyAnnotation checks for that null.
      this.dependencies = this.getClass().getAnnotation(DependsOn.class);
   }

   private boolean dependsOn(Kit other) {
      if (this.hasDependencyAnnotation()) {
         Class[] dependencyClasses = this.dependencies.value();
         int count = dependencyClasses.length;

         for(int index = 0; index < count; ++index) {
            if (dependencyClasses[index].isAssignableFrom(other.getClass())) {
               return true;
            }
         }
      }

      return false;
   }

   private boolean hasDependencyAnnotation() {
      return this.dependencies != null;
   }

   public abstract String getIdentifier();

   public final String getPath() {
      // For example, identifier "abc" on a system whose separator is "/" yields ".Fabric/abc".
      StringBuilder path = new StringBuilder(".Fabric");
      path.append(File.separator);
      path.append(this.getIdentifier());
      return path.toString();
   }

   public abstract String getVersion();

   protected abstract Result doInBackground();

   final void initialize() {
      // Reads fabric, so init must have run first or this throws NullPointerException.
      this.initializationTask.executeOnExecutor(this.fabric.getExecutorService(), (Void) null);
   }

   final void init(Context context, Fabric fabric, InitializationCallback<Result> callback, IdManager idManager) {
      this.fabric = fabric;
      // The wrapper is given this kit's identifier and path, so the context it exposes is tied to
      // this kit rather than shared.
      this.context = new FabricContext(context, this.getIdentifier(), this.getPath());
      this.initializationCallback = callback;
      this.idManager = idManager;
   }

   protected boolean shouldInitialize() {
      return true;
   }

   // Kits that depend on another kit sort after it; annotated kits sort after unannotated ones.
   @Override
   public int compareTo(Object o) {
      // Throws ClassCastException if the argument is not a Kit.
      Kit other = (Kit) o;
      if (this.dependsOn(other)) {
         return 1;
      } else {
         if (other.dependsOn(this)) {
            return -1;
         }

         // For example, a kit annotated @DependsOn(B.class) compared with an unannotated unrelated
         // kit C returns 1, so it sorts after C even though it does not depend on C.
         if (this.hasDependencyAnnotation() && !other.hasDependencyAnnotation()) {
            return 1;
         }

         if (!this.hasDependencyAnnotation() && other.hasDependencyAnnotation()) {
            return -1;
         }

         // Kits with no dependency link and the same annotation status compare equal, so a stable
         // sort keeps their existing order.
         return 0;
      }
   }
}
