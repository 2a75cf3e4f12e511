package io.a.a.a;

import android.content.Context;

import io.a.a.a.a.b.s;

import java.io.File;

public abstract class Kit<Result> implements Comparable {
   public Context context;
   public c_2 fabric;
   final io.a.a.a.a.c.d dependencies;
   f<Result> initializationCallback;
   protected s idManager;
   protected h<Result> initializationTask;

   public Kit() {
      this.initializationTask = new h<>(this);
      // Null when the kit's class lacks the annotation; hasDependencyAnnotation relies on that.
      this.dependencies = this.getClass().getAnnotation(io.a.a.a.a.c.d.class);
   }

   /**
    * Matches when other is an instance of any listed dependency class, subclasses included;
    * unannotated kits depend on nothing.
    */
   private boolean dependsOn(Kit other) {
      if (this.hasDependencyAnnotation()) {
         Class[] dependencyClasses = this.dependencies.a();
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
      boolean annotated;
      if (this.dependencies != null) {
         annotated = true;
      } else {
         annotated = false;
      }

      return annotated;
   }

   public abstract String getIdentifier();

   /**
    * For identifier "x" on Unix this yields ".Fabric/x".
    */
   public final String getPath() {
      StringBuilder path = new StringBuilder(".Fabric");
      path.append(File.separator);
      path.append(this.getIdentifier());
      return path.toString();
   }

   public abstract String getVersion();

   protected abstract Result doInBackground();

   /**
    * Call only after init, since it reads fabric, which is null until then.
    */
   final void initialize() {
      this.initializationTask.a(this.fabric.c, new Void[]{(Void)null});
   }

   final void init(Context context, c_2 fabric, f<Result> callback, s idManager) {
      this.fabric = fabric;
      this.context = new d(context, this.getIdentifier(), this.getPath());
      this.initializationCallback = callback;
      this.idManager = idManager;
   }

   protected boolean shouldInitialize() {
      return true;
   }

   // Kits that depend on another kit sort after it; annotated kits sort after unannotated ones.
   @Override
   public int compareTo(Object o) {
      // Throws ClassCastException when compared with a non-Kit.
      Kit other = (Kit) o;
      if (this.dependsOn(other)) {
         return 1;
      } else {
         if (other.dependsOn(this)) {
            return -1;
         }

         if (this.hasDependencyAnnotation() && !other.hasDependencyAnnotation()) {
            return 1;
         }

         if (!this.hasDependencyAnnotation() && other.hasDependencyAnnotation()) {
            return -1;
         }

         return 0;
      }
   }
}
