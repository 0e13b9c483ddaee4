/*
 * Stand-in for the device's native libraries (not part of the product). A Java agent: at class load it
 * turns each native method of a class p.C into a call of the static method of the same name in
 * p.CNatives, whose parameters are the instance (for an instance method) and then the native's own.
 * Such a class's System.loadLibrary calls are dropped: its CNatives stands in for that library.
 * Classes with no CNatives are left alone.
 */
package natives;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class NativesAgent implements ClassFileTransformer {

	public static void premain(String args, Instrumentation inst) {
		inst.addTransformer(new NativesAgent());
	}

	public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
			ProtectionDomain domain, byte[] bytes) {
		if (loader == null || className == null || className.endsWith("Natives")
				|| loader.getResource(className + "Natives.class") == null)
			return null;
		ClassReader reader = new ClassReader(bytes);
		ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
		reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
			public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
				if ((access & Opcodes.ACC_NATIVE) == 0)
					return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, desc, signature, exceptions)) {
						// the stand-in supplies the natives, so their library is not loaded
						public void visitMethodInsn(int op, String owner, String method, String d, boolean itf) {
							if (op == Opcodes.INVOKESTATIC && owner.equals("java/lang/System") && method.equals("loadLibrary"))
								super.visitInsn(Opcodes.POP);
							else
								super.visitMethodInsn(op, owner, method, d, itf);
						}
					};
				MethodVisitor mv = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, desc, signature, exceptions);
				boolean isStatic = (access & Opcodes.ACC_STATIC) != 0;
				Type method = Type.getMethodType(desc);
				Type[] args = method.getArgumentTypes();
				Type[] target = args;
				int slot = 0;
				mv.visitCode();
				if (!isStatic) {
					target = new Type[args.length + 1];
					target[0] = Type.getObjectType(className);
					System.arraycopy(args, 0, target, 1, args.length);
					mv.visitVarInsn(Opcodes.ALOAD, 0);
					slot = 1;
				}
				for (Type arg : args) {
					mv.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
					slot += arg.getSize();
				}
				mv.visitMethodInsn(Opcodes.INVOKESTATIC, className + "Natives", name,
						Type.getMethodDescriptor(method.getReturnType(), target), false);
				mv.visitInsn(method.getReturnType().getOpcode(Opcodes.IRETURN));
				mv.visitMaxs(0, 0);
				mv.visitEnd();
				return null;
			}
		}, 0);
		return writer.toByteArray();
	}
}
