/*
 * Declares the callbacks a class consumer implements: visit for the class header, visitAnnotation
 * and visitTypeAnnotation returning an AnnotationWriter for the annotation's values, and
 * visitMethod returning a MethodVisitor for each method.
 */
package classfile;

public abstract class ClassVisitor {

    public abstract void visit(
            final int version,
            final int access,
            final String name,
            final String signature,
            final String superName,
            final String[] interfaces);

    public abstract AnnotationWriter visitAnnotation(final String descriptor,
                                                     final boolean visible);

    public abstract AnnotationWriter visitTypeAnnotation(
            final int typeRef,
            final TypePath typePath,
            final String descriptor,
            final boolean visible);

    /**
     * The parameters list exceptions before descriptor.
     */
    public abstract MethodVisitor visitMethod(
            final String name,
            final int access,
            final String[] exceptions,
            final String descriptor,
            final String signature);
}
