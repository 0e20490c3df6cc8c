/*
 * Turns the raw bytes of a compiled Java class file into a tree of ClassInfo, constant, member,
 * attribute, frame and annotation objects, reading strictly in class file order with one
 * BytesReader per pass. Parsing has two stages: parseToMembers checks the magic and reads the
 * header, constant pool, class references and interfaces, then records how many bytes it consumed;
 * parseFromMembers opens a new reader, skips that many bytes, and reads fields, methods and class
 * attributes. The second stage therefore needs the ClassInfo that the first stage produced for the
 * same array, and parse chains the two. Private helpers each consume one nested structure, and
 * attribute names are resolved through the constant pool built in the first stage.
 */
package org.ixvodex.jbolt.framework.common.reflect;

import java.util.List;
import java.util.Map;

import org.ixvodex.jbolt.framework.common.JBolt;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.AttributeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.ClassInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.Constants;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.ExceptionInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.FieldInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.MethodInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeAnnotationDefaultInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeBootstrapMethodsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeCodeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeConstantValueInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeCustomInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeDeprecatedInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeEnclosingMethodInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeExceptionsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeInnerClassesInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeLineNumberTableInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeLocalVariableTableInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeLocalVariableTypeTableInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeMethodParametersInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeModuleInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeModuleMainClassInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeModulePackagesInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeNestHostInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeNestMembersInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeInvisibleAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeInvisibleParameterAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeInvisibleTypeAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeParameterAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeTypeAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeVisibleAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeVisibleParameterAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeRuntimeVisibleTypeAnnotationsInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeSignatureInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeSourceDebugExtensionInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeSourceFileInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeStackMapTableInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.AttributeSyntheticInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.BootstrapMethodInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.Export;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.InnerClass;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.LineNumberTable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.LocalVariableTable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.LocalVariableTypeTable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.Open;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.Parameter;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.ParameterAnnotation;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.Provide;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.Require;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.annotation.Annotation;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementAnnotationTypeValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementArrayTypeValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementBooleanValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementByteValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementCharValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementClassValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementDoubleValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementEnumTypeValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementFloatValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementIntValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementLongValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementShortValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementStringValue;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.ElementValuePair;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.element.Value;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.AppendFrame;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.ChopFrame;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.Frame;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.FullFrame;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.SameFrame;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.SameFrameExtended;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.SameLocals1StackItem;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.SameLocals1StackItemExtended;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.DoubleVariableInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.FloatVerificationInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.IntegerVerificationInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.LongVariableInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.NullVerificationInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.ObjectVerificationInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.TopVerificationInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.UninitializedThisVariableInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.UninitializedVariableInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.frame.verification.VerificationInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.Path;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.TypeAnnotation;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.TypePath;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.CatchTargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.EmptyTargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.FormalParameterTargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.LocalVarTable;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.LocalVarTargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.OffsetTargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.SupertypeTargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.TargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.ThrowsTargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.TypeArgumentTargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.TypeParameterBoundTargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.attribute.type_annotation.target.TypeParameterTargetInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantClassInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantDoubleInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantDynamicInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantFieldRef;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantFloatInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantIntegerInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantInterfaceMethodRefInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantInvokeDynamicInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantLongInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantMethodHandleInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantMethodRefInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantMethodTypeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantModuleInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantNameAndTypeInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantPackageInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantStringInfo;
import org.ixvodex.jbolt.framework.common.reflect.bytecode.constant.ConstantUtf8Info;
import org.ixvodex.jbolt.framework.common.util.Bs;
import org.ixvodex.jbolt.framework.common.util.Cs;
import org.ixvodex.jbolt.framework.common.util.Loops;
import org.ixvodex.jbolt.framework.common.util.bytes.BytesReader;

/**
 * 解析JavaClass类的字节码, 生成便于使用的java对象
 */
public final class BytecodeParser {
    /**
     * The four-byte class file magic number; isBytecodes compares the first four input bytes
     * against it.
     */
    private static final byte[] CLASS_BYTE_CODE_MAGIC = new byte[]{(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE};

    /**
     * 生成最基础的解析好的字节码对象, 包括常量池
     */
    public static ClassInfo parseToMembers(byte[] bytecodes) {
        // The magic number is checked before anything is read, so parse() tests it first too.
        if (!isBytecodes(bytecodes)) {
            // Invalid input is rejected before any ClassInfo is built, so callers get an exception
            // rather than a partly filled object.
            throw JBolt.makeThrow("Bytes is not a valid format class bytecode file.");
        }
        // Each next(n) call takes the following n bytes, so the order of the setter calls below
        // must match the order of the fields in the class file exactly.
        BytesReader reader = new BytesReader(bytecodes);
        ClassInfo info = new ClassInfo();

        // The magic is read again even though it was already checked. This moves the reader past
        // it, and the ClassInfo keeps the raw bytes.
        info.setMagicNumberBytes(reader.next(4));

        // Minor version comes before major version, 2 bytes each, as the class file format orders
        // them.
        info.setMinorVersionBytes(reader.next(2));

        info.setMajorVersionBytes(reader.next(2));

        // The constant pool count is the last fixed-size header item. With 4 magic bytes and two
        // 2-byte versions it brings the header to 10 bytes.
        info.setConstantsCountBytes(reader.next(2));

        // The bytes read so far are folded into the stored index, and the counter is reset. The
        // readCount taken right after parseConstants then covers the constant pool alone: for
        // example, 10 header bytes are added here, and a pool of 300 bytes gives
        // constantsByteLength 300.
        info.addCurrentByteIndex(reader.readCount());
        reader.resetCounter();

        // The pool has to be parsed in full before anything after it, because its entries vary in
        // length and the position of the access flags is known only once every entry is read. The
        // ClassInfo is passed so each constant can refer back to it.
        info.setConstants(parseConstants(reader, info, info.getConstantCount()));
        info.setConstantsByteLength(reader.readCount());

        // Access flags, this class and super class are 2-byte values each. In the class file
        // format, the last two are constant pool indexes.
        info.setAccessFlagsBytes(reader.next(2));

        info.setThisClassBytes(reader.next(2));

        info.setSuperClassBytes(reader.next(2));

        info.setInterfaceCountBytes(reader.next(2));

        // Each interface is kept as its raw 2-byte constant pool index, so a count of 3 consumes 6
        // bytes.
        info.setInterfaces(Loops.loopCompute(info.getInterfaceCount(), (index) -> reader.next(2)));

        // Because the counter was reset only before the pool, readCount here still includes the
        // pool, and the stored index lands on the first byte of the field table. Example: 10
        // header bytes, plus 300 pool bytes, plus 8 bytes of flags, this, super and interface
        // count, plus 6 interface bytes gives 324.
        info.addCurrentByteIndex(reader.readCount());
        return info;
    }

    /**
     * 生成剩余的解析好的字节码对象
     */
    public static ClassInfo parseFromMembers(byte[] bytecodes, ClassInfo info) {
        // This is a new reader over the whole array. Skipping currentByteIndex bytes places it on
        // the field count, so a ClassInfo taken from a different array, or one whose index was
        // altered, misaligns every read that follows.
        BytesReader reader = new BytesReader(bytecodes);
        reader.next(info.getCurrentByteIndex());

        // Each field is a fixed 8-byte head (flags, name index, descriptor index, attribute count)
        // followed by a variable attribute list. Fields can only be read one after another, since
        // each one's end depends on its attributes.
        info.setFieldCountBytes(reader.next(2));
        info.setFields(Loops.loopCompute(info.getFieldCount(), (index) -> {
            FieldInfo f = new FieldInfo();

            f.setAccessFlagsBytes(reader.next(2));

            f.setNameIndexBytes(reader.next(2));

            f.setDescriptorIndexBytes(reader.next(2));

            f.setAttributeCountBytes(reader.next(2));

            // Field attributes are resolved against the pool already parsed in the first stage;
            // for example, a ConstantValue attribute on a constant field.
            f.setAttributes(parseAttributes(reader, info.getConstants(), f.getAttributeCount()));

            return f;
        }));

        info.setMethodCountBytes(reader.next(2));
        info.setMethods(Loops.loopCompute(info.getMethodCount(), (index) -> {
            MethodInfo m = new MethodInfo();
            // Unlike fields, methods are also handed the class's constant pool directly, for use
            // after parsing.
            m.setConstants(info.getConstants());

            m.setAccessFlagsBytes(reader.next(2));

            m.setNameIndexBytes(reader.next(2));

            m.setDescriptorIndexBytes(reader.next(2));

            m.setAttributeCountBytes(reader.next(2));

            // Method attributes usually include Code, which holds its own attribute list, so this
            // call can recurse through parseAttributeCode back into parseAttributes.
            m.setAttributes(parseAttributes(reader, info.getConstants(), m.getAttributeCount()));

            return m;
        }));

        // The class-level attribute table is the last part of the file. It can be reached only
        // after all methods, because its position depends on their lengths.
        info.setAttributeCountBytes(reader.next(2));

        info.setAttributes(parseAttributes(reader, info.getConstants(), info.getAttributeCount()));
        // The parsed flag is reached only after every section has been read without an exception.
        info.setParsed(true);
        return info;
    }

    /**
     * 解析字节码生成ClassInfo对象
     */
    public static ClassInfo parse(byte[] bytecodes) {
        // The ClassInfo from the first stage is filled in place by the second and returned, so
        // both stages work on a single object.
        return parseFromMembers(bytecodes, parseToMembers(bytecodes));
    }

    /**
     * Needs more than four bytes, so an array holding only the magic is rejected, as is any array
     * whose first four bytes differ from the magic. A null array fails at the length read with a
     * NullPointerException.
     */
    public static boolean isBytecodes(byte[] bytes) {
        return bytes.length > 4 && Bs.deepEquals(
                Bs.subBytes(bytes, 0, 4), CLASS_BYTE_CODE_MAGIC
        );
    }

    /**
     * 获得类中的常量池信息
     */
    private static Constants parseConstants(BytesReader reader, ClassInfo classInfo, short count) {
        // Entries are stored under their 1-based pool index, which is the number that other class
        // file structures use to refer to them.
        Constants constants = new Constants();
        // The loop variable counts pool slots, not entries read, and the long and double cases
        // advance it one extra step. Example: a long read when index is 4 is stored under 5, and
        // the next entry, read with index 6, is stored under 7, so slot 6 stays empty.
        for (int index = 0; index < count; index++) {
            // The offset is the absolute reader position of the tag byte, taken before the tag is
            // consumed.
            int offset = reader.getCurrentIndex();

            byte tag = reader.next();
            // poolIndex keeps the slot from before a long or double bumps index, so such a
            // constant is numbered by its own slot and not by the skipped one.
            int poolIndex = index;
            ConstantInfo constant;
            switch (tag) {
                case 1:
                    ConstantUtf8Info utf8 = new ConstantUtf8Info();
                    utf8.setLengthBytes(reader.next(2));
                    // The 2-byte length gives the byte count of the body that follows; a length of
                    // 5 consumes 5 more bytes.
                    utf8.setValueBytes(reader.next(utf8.getLength()));
                    constant = utf8;
                    break;
                case 3:
                    ConstantIntegerInfo integer = new ConstantIntegerInfo();
                    // Integer and float constants have a fixed 4-byte body; long and double have 8
                    // bytes.
                    integer.setValueBytes(reader.next(4));
                    constant = integer;
                    break;
                case 4:
                    ConstantFloatInfo floatConstant = new ConstantFloatInfo();
                    floatConstant.setValueBytes(reader.next(4));
                    constant = floatConstant;
                    break;
                case 5:
                    ConstantLongInfo longConstant = new ConstantLongInfo();
                    longConstant.setValueBytes(reader.next(8));
                    constant = longConstant;
                    // long和double占用两个常量池位置
                    index++;
                    break;
                case 6:
                    ConstantDoubleInfo doubleConstant = new ConstantDoubleInfo();
                    doubleConstant.setValueBytes(reader.next(8));
                    constant = doubleConstant;
                    // Without this extra step, every entry after a double would be numbered one
                    // slot too low, and later index lookups would reach the wrong constant.
                    ++index;
                    break;
                case 7:
                    // The class constant body is a single 2-byte index to the UTF-8 entry holding
                    // the name.
                    ConstantClassInfo classConstant = new ConstantClassInfo();
                    classConstant.setValueBytes(reader.next(2));
                    constant = classConstant;
                    break;
                case 8:
                    ConstantStringInfo stringConstant = new ConstantStringInfo();
                    stringConstant.setStringIndexBytes(reader.next(2));
                    constant = stringConstant;
                    break;
                case 9:
                    // Field, method and interface method references share one layout: a 2-byte
                    // class index followed by a 2-byte name-and-type index, 4 bytes in all.
                    ConstantFieldRef fieldRef = new ConstantFieldRef();
                    fieldRef.setClassIndexBytes(reader.next(2));
                    fieldRef.setNameAndTypeIndexBytes(reader.next(2));
                    constant = fieldRef;
                    break;
                case 10:
                    ConstantMethodRefInfo methodRef = new ConstantMethodRefInfo();
                    methodRef.setClassIndexBytes(reader.next(2));
                    methodRef.setNameAndTypeIndexBytes(reader.next(2));
                    constant = methodRef;
                    break;
                case 11:
                    ConstantInterfaceMethodRefInfo interfaceMethodRef = new ConstantInterfaceMethodRefInfo();
                    interfaceMethodRef.setClassIndexBytes(reader.next(2));
                    interfaceMethodRef.setNameAndTypeIndexBytes(reader.next(2));
                    constant = interfaceMethodRef;
                    break;
                case 12:
                    ConstantNameAndTypeInfo nameAndType = new ConstantNameAndTypeInfo();
                    nameAndType.setNameIndexBytes(reader.next(2));
                    nameAndType.setDescriptorIndexBytes(reader.next(2));
                    constant = nameAndType;
                    break;
                case 15:
                    ConstantMethodHandleInfo methodHandle = new ConstantMethodHandleInfo();
                    // A method handle is one reference kind byte and then a 2-byte index, 3 bytes
                    // after the tag.
                    methodHandle.setReferenceKindByte(reader.next());
                    methodHandle.setReferenceIndexBytes(reader.next(2));
                    constant = methodHandle;
                    break;
                case 16:
                    ConstantMethodTypeInfo methodType = new ConstantMethodTypeInfo();
                    methodType.setDescriptorIndexBytes(reader.next(2));
                    constant = methodType;
                    break;
                case 17:
                    ConstantDynamicInfo dynamic = new ConstantDynamicInfo();
                    // Dynamic and invoke dynamic constants refer by index into the
                    // BootstrapMethods attribute. That attribute is read only later with the class
                    // attributes, so only the raw index is kept here.
                    dynamic.setBootstrapMethodAttrIndexBytes(reader.next(2));
                    dynamic.setNameAndTypeIndexBytes(reader.next(2));
                    constant = dynamic;
                    break;
                case 18:
                    ConstantInvokeDynamicInfo invokeDynamic = new ConstantInvokeDynamicInfo();
                    invokeDynamic.setBootstrapMethodAttrIndexBytes(reader.next(2));
                    invokeDynamic.setNameAndTypeIndexBytes(reader.next(2));
                    constant = invokeDynamic;
                    break;
                case 19:
                    // Module and package constants each carry one 2-byte name index.
                    ConstantModuleInfo module = new ConstantModuleInfo();
                    module.setNameIndexBytes(reader.next(2));
                    constant = module;
                    break;
                case 20:
                    ConstantPackageInfo pkg = new ConstantPackageInfo();
                    pkg.setNameIndexBytes(reader.next(2));
                    constant = pkg;
                    break;
                default:
                    // Any tag not listed, for example 2, 13 or 14, stops the parse. Without the
                    // entry's layout, the reader cannot find where the next entry starts.
                    throw JBolt.makeThrow("Unsupported constant type {}", tag);
            }
            // These common values are set after the switch, so each branch only reads its own
            // body. setIndex(poolIndex + 1) gives the 1-based slot, which is then used as the map
            // key.
            constant.setClassInfo(classInfo);
            constant.setBytesOffset(offset);
            constant.setTagByte(tag);
            constant.setIndex(poolIndex + 1);
            constants.put(constant.getIndex(), constant);
        }

        return constants;
    }

    /**
     * 获得类、字段、方法中的属性信息
     */
    private static List<AttributeInfo> parseAttributes(BytesReader reader, Map<Short, ConstantInfo> constants, short count) {
        // Each attribute begins with a 2-byte name index and a 4-byte body length, and the name,
        // looked up in the constant pool, chooses the body parser. Known bodies are read field by
        // field, not by skipping the length, so the reader stays aligned only while each parser
        // consumes exactly its body.
        return Loops.loopCompute(count, (index) -> {
            // The offset marks the start of the attribute header, not of its body.
            int offset = reader.getCurrentIndex();
            byte[] nameIndexBytes = reader.next(2);
            byte[] lengthBytes = reader.next(4);
            AttributeInfo attr = null;

            ConstantInfo constantInfo = constants.get(Bs.bytes2short(nameIndexBytes));
            // When the name index does not lead to a UTF-8 constant, the name cannot be known, and
            // the body is kept raw through the custom parser.
            if (constantInfo instanceof ConstantUtf8Info) {
                String name = ((ConstantUtf8Info) constantInfo).getValue();
                if ("ConstantValue".equals(name)) {
                    attr = parseAttributeConstantValue(reader);
                } else if ("Code".equals(name)) {
                    attr = parseAttributeCode(reader, constants);
                } else if ("StackMapTable".equals(name)) {
                    attr = parseAttributeStackMapTable(reader);
                } else if ("BootstrapMethods".equals(name)) {
                    attr = parseAttributeBootstrapMethods(reader);
                } else if ("NestHost".equals(name)) {
                    attr = parseAttributeNestHost(reader);
                } else if ("NestMembers".equals(name)) {
                    attr = parseAttributeNestMembersInfo(reader);
                } else if ("Exceptions".equals(name)) {
                    attr = parseAttributeException(reader);
                } else if ("InnerClasses".equals(name)) {
                    attr = parseAttributeInnerClasses(reader);
                } else if ("EnclosingMethod".equals(name)) {
                    attr = parseAttributeEnclosingMethod(reader);
                } else if ("Synthetic".equals(name)) {
                    // Synthetic and Deprecated have empty bodies in the format, so nothing is
                    // read. Only the header values set below are kept.
                    attr = new AttributeSyntheticInfo();
                } else if ("Signature".equals(name)) {
                    attr = parseAttributeSignature(reader);
                } else if ("SourceFile".equals(name)) {
                    attr = parseAttributeSourceFile(reader);
                } else if ("LineNumberTable".equals(name)) {
                    attr = parseAttributeLineNumberTable(reader);
                } else if ("LocalVariableTable".equals(name)) {
                    attr = parseAttributeLocalVariableTable(reader);
                } else if ("LocalVariableTypeTable".equals(name)) {
                    attr = parseAttributeLocalVariableTypeTable(reader);
                } else if ("SourceDebugExtension".equals(name)) {
                    // SourceDebugExtension has no inner count, so its body size has to come from
                    // the header's 4-byte length.
                    attr = parseAttributeSourceDebugExtension(reader, lengthBytes);
                } else if ("Deprecated".equals(name)) {
                    attr = new AttributeDeprecatedInfo();
                } else if ("RuntimeVisibleAnnotations".equals(name)) {
                    // Visible variants pass null so the helper creates the visible type; invisible
                    // variants pass a new invisible instance. One body parser serves both because
                    // their layouts are the same.
                    attr = parseAttributeRuntimeAnnotations(reader, null);
                } else if ("RuntimeInvisibleAnnotations".equals(name)) {
                    attr = parseAttributeRuntimeAnnotations(reader, new AttributeRuntimeInvisibleAnnotationsInfo());
                } else if ("RuntimeVisibleParameterAnnotations".equals(name)) {
                    attr = parseAttributeRuntimeParameterAnnotations(reader, null);
                } else if ("RuntimeInvisibleParameterAnnotations".equals(name)) {
                    attr = parseAttributeRuntimeParameterAnnotations(reader, new AttributeRuntimeInvisibleParameterAnnotationsInfo());
                } else if ("RuntimeVisibleTypeAnnotations".equals(name)) {
                    attr = parseAttributeRuntimeTypeAnnotations(reader, null);
                } else if ("RuntimeInvisibleTypeAnnotations".equals(name)) {
                    attr = parseAttributeRuntimeTypeAnnotations(reader, new AttributeRuntimeInvisibleTypeAnnotationsInfo());
                } else if ("AnnotationDefault".equals(name)) {
                    attr = parseAttributeAnnotationDefault(reader);
                } else if ("MethodParameters".equals(name)) {
                    attr = parseAttributeMethodParameters(reader);
                } else if ("Module".equals(name)) {
                    attr = parseAttributeModule(reader);
                } else if ("ModulePackages".equals(name)) {
                    attr = parseAttributeModulePackages(reader);
                } else if ("ModuleMainClass".equals(name)) {
                    attr = parseAttributeModuleMainClass(reader);
                } else {
                    // Unrecognized names go to the custom parser, which copies exactly the header
                    // length. Unknown attributes are thereby stepped over without losing
                    // alignment.
                    attr = parseAttributeCustom(reader, lengthBytes);
                }
            } else {
                attr = parseAttributeCustom(reader, lengthBytes);
            }

            // Every branch above either assigns attr or throws, so attr is set here, and the
            // header values are attached whichever type was built.
            attr.setBytesOffset(offset);
            attr.setNameIndexBytes(nameIndexBytes);
            attr.setAttributeLengthBytes(lengthBytes);
            return attr;
        });
    }

    /**
     * 获得属性常量值
     */
    private static AttributeConstantValueInfo parseAttributeConstantValue(BytesReader reader) {
        AttributeConstantValueInfo attr = new AttributeConstantValueInfo();

        // The ConstantValue body is one 2-byte index into the constant pool.
        attr.setConstantValueIndexBytes(reader.next(2));

        return attr;
    }

    /**
     * 获得方法中执行属性代码
     */
    private static AttributeCodeInfo parseAttributeCode(BytesReader reader, Map<Short, ConstantInfo> constants) {
        // The Code body is read in format order: stack and locals sizes, instruction bytes,
        // exception table, then nested attributes.
        AttributeCodeInfo attr = new AttributeCodeInfo();

        // Code属性结构
        attr.setMaxStackBytes(reader.next(2));

        attr.setMaxLocalsBytes(reader.next(2));

        // The code length is 4 bytes wide, and its value sets how many instruction bytes are
        // copied next; a length of 20 copies 20 bytes.
        attr.setCodeLengthBytes(reader.next(4));

        attr.setCodeBytes(reader.next(attr.getCodeLength()));

        attr.setExceptionTableLengthBytes(reader.next(2));

        // Each exception table entry is four 2-byte values, or 8 bytes, so a table length of 2
        // consumes 16 bytes. Each entry records where it started.
        attr.setExceptions(Loops.loopCompute(attr.getExceptionTableLength(), (index) -> {
            ExceptionInfo e = new ExceptionInfo();
            e.setBytesOffset(reader.getCurrentIndex());

            e.setStartPcBytes(reader.next(2));

            e.setEndPcBytes(reader.next(2));

            e.setHandlerPcBytes(reader.next(2));

            e.setCatchTypeBytes(reader.next(2));

            return e;
        }));

        attr.setAttributeCountBytes(reader.next(2));

        // Nested attributes such as LineNumberTable or StackMapTable go through the same
        // dispatcher with the same constant pool, so nesting depth is limited only by the data.
        attr.setAttributes(parseAttributes(reader, constants, attr.getAttributeCount()));
        return attr;
    }

    /**
     * 获得方法中的条件属性配置
     */
    private static AttributeStackMapTableInfo parseAttributeStackMapTable(BytesReader reader) {
        AttributeStackMapTableInfo attr = new AttributeStackMapTableInfo();

        // 解析entries
        attr.setEntryCountBytes(reader.next(2));
        // Each entry starts with a frame type byte whose value range selects the layout. The order
        // of the checks matters: 247 must be caught before the broader test up to 250.
        attr.setEntries(Loops.loopCompute(attr.getEntryCount(), (index) -> {
            int offset = reader.getCurrentIndex();
            byte frameTypeByte = reader.next();

            // The range tests below compare frameType with values up to 255.
            int frameType = Bs.byte2hex(frameTypeByte);

            Frame frame;
            // Types 0 to 63 are same frames: no more bytes follow, since the offset delta is
            // carried in the type value itself.
            if (frameType <= 63) {
                frame = new SameFrame();
            } else if (frameType <= 127) {
                SameLocals1StackItem f = new SameLocals1StackItem();
                f.setVerificationTypeInfo(parseVerificationTypeInfo(reader));
                frame = f;
            } else if (frameType == 247) {
                SameLocals1StackItemExtended f = new SameLocals1StackItemExtended();
                f.setOffsetDeltaBytes(reader.next(2));
                f.setVerificationTypeInfo(parseVerificationTypeInfo(reader));
                frame = f;
            } else if (frameType <= 250) {
                ChopFrame f = new ChopFrame();
                f.setOffsetDeltaBytes(reader.next(2));
                frame = f;
            } else if (frameType == 251) {
                SameFrameExtended f = new SameFrameExtended();
                f.setOffsetDeltaBytes(reader.next(2));
                frame = f;
            } else if (frameType <= 254) {
                AppendFrame f = new AppendFrame();
                f.setOffsetDeltaBytes(reader.next(2));
                f.setVerificationTypeInfos(Loops.loopCompute(frameType - 251, (k) -> parseVerificationTypeInfo(reader)));
                frame = f;
            } else if (frameType == 255) {
                FullFrame f = new FullFrame();

                f.setOffsetDeltaBytes(reader.next(2));

                f.setLocalVerificationTypeInfoCountBytes(reader.next(2));
                f.setLocalVerificationTypeInfos(Loops.loopCompute(f.getLocalVerificationTypeInfoCount(), (k) -> parseVerificationTypeInfo(reader)));

                f.setStackVerificationTypeInfoCountBytes(reader.next(2));
                f.setStackVerificationTypeInfos(Loops.loopCompute(f.getStackVerificationTypeInfoCount(), (k) -> parseVerificationTypeInfo(reader)));
                frame = f;
            } else {
                // Any value outside the tested ranges ends the parse, because the entry's length
                // cannot be known.
                throw JBolt.makeThrow("Unsupported frame type '{}'.", frameType);
            }
            // The frame keeps the offset of its type byte and the raw type byte itself, which for
            // the short forms also holds the offset delta.
            frame.setBytesOffset(offset);
            frame.setFrameTypeByte(frameTypeByte);
            return frame;
        }));

        return attr;
    }

    /**
     * 从条件语句中解析verification
     */
    private static VerificationInfo parseVerificationTypeInfo(BytesReader reader) {
        // A verification type is one tag byte, and only tags 7 and 8 carry extra data.
        int offset = reader.getCurrentIndex();
        byte tag = reader.next();
        VerificationInfo verification;
        switch (tag) {
            case 0:
                verification = new TopVerificationInfo();
                break;
            case 1:
                verification = new IntegerVerificationInfo();
                break;
            case 2:
                verification = new FloatVerificationInfo();
                break;
            case 3:
                verification = new DoubleVariableInfo();
                break;
            // Tag 8 (uninitialized) carries a 2-byte code offset after the tag.
            case 8:
                UninitializedVariableInfo uv = new UninitializedVariableInfo();
                uv.setOffsetBytes(reader.next(2));
                verification = uv;
                break;
            case 4:
                verification = new LongVariableInfo();
                break;
            case 5:
                verification = new NullVerificationInfo();
                break;
            case 6:
                verification = new UninitializedThisVariableInfo();
                break;
            // Tag 7 (object) carries a 2-byte constant pool index of the class. Every other tag is
            // the single byte alone.
            case 7:
                ObjectVerificationInfo ov = new ObjectVerificationInfo();
                ov.setConstantIndexBytes(reader.next(2));
                verification = ov;
                break;
            default:
                // An unknown tag throws, since the reader could not tell how many bytes the entry
                // holds.
                throw JBolt.makeThrow("Unsupported verification type '{}'.", tag);
        }
        verification.setBytesOffset(offset);
        verification.setTagByte(tag);
        return verification;
    }

    /**
     * Each bootstrap method is a 2-byte reference index, an argument count and that many 2-byte
     * constant pool indexes. A method with 3 arguments takes 2 + 2 + 6 = 10 bytes.
     */
    private static AttributeBootstrapMethodsInfo parseAttributeBootstrapMethods(BytesReader reader) {
        AttributeBootstrapMethodsInfo attr = new AttributeBootstrapMethodsInfo();
        attr.setMethodCountBytes(reader.next(2));
        attr.setMethods(Loops.loopCompute(attr.getMethodCount(), (index) -> {
            BootstrapMethodInfo method = new BootstrapMethodInfo();

            method.setMethodRefBytes(reader.next(2));
            method.setArgumentCountBytes(reader.next(2));

            method.setArguments(Loops.loopCompute(method.getArgumentCount(), (argument) -> reader.next(2)));

            return method;
        }));
        return attr;
    }

    /**
     * The NestHost body is a single 2-byte class index.
     */
    private static AttributeNestHostInfo parseAttributeNestHost(BytesReader reader) {
        AttributeNestHostInfo attr = new AttributeNestHostInfo();
        attr.setHostClassIndexBytes(reader.next(2));
        return attr;
    }

    private static AttributeNestMembersInfo parseAttributeNestMembersInfo(BytesReader reader) {
        AttributeNestMembersInfo attr = new AttributeNestMembersInfo();
        attr.setClassCountBytes(reader.next(2));
        // The count read just before sets how many 2-byte member entries are taken.
        attr.setClasses(Cs.asList(reader.next(attr.getClassCount(), 2)));
        return attr;
    }

    private static AttributeExceptionsInfo parseAttributeException(BytesReader reader) {
        AttributeExceptionsInfo attr = new AttributeExceptionsInfo();
        attr.setExceptionCountBytes(reader.next(2));
        // This uses the same pattern as NestMembers: the count just read sets how many 2-byte
        // exception class indexes follow.
        attr.setExceptionIndexes(Cs.asList(reader.next(attr.getExceptionCount(), 2)));
        return attr;
    }

    private static AttributeInnerClassesInfo parseAttributeInnerClasses(BytesReader reader) {
        AttributeInnerClassesInfo attr = new AttributeInnerClassesInfo();

        attr.setClassCountBytes(reader.next(2));
        // Each inner class entry is four 2-byte values (inner class, outer class, name, flags), so
        // 8 bytes each.
        attr.setClasses(Loops.loopCompute(attr.getClassCount(), (index) -> {
            InnerClass cls = new InnerClass();
            cls.setBytesOffset(reader.getCurrentIndex());

            cls.setInnerClassInfoIndexBytes(reader.next(2));

            cls.setOuterClassInfoIndexBytes(reader.next(2));

            cls.setNameIndexBytes(reader.next(2));

            cls.setAccessFlagsBytes(reader.next(2));

            return cls;
        }));

        return attr;
    }

    private static AttributeEnclosingMethodInfo parseAttributeEnclosingMethod(BytesReader reader) {
        AttributeEnclosingMethodInfo attr = new AttributeEnclosingMethodInfo();

        // The body holds a class index and then a method index, 2 bytes each.
        attr.setClassIndexBytes(reader.next(2));

        attr.setMethodIndexBytes(reader.next(2));

        return attr;
    }

    private static AttributeSignatureInfo parseAttributeSignature(BytesReader reader) {
        AttributeSignatureInfo attr = new AttributeSignatureInfo();
        // The Signature body is one 2-byte index to the UTF-8 signature string.
        attr.setSignatureIndexBytes(reader.next(2));
        return attr;
    }

    private static AttributeLocalVariableTypeTableInfo parseAttributeLocalVariableTypeTable(BytesReader reader) {
        AttributeLocalVariableTypeTableInfo attr = new AttributeLocalVariableTypeTableInfo();
        attr.setTableLengthBytes(reader.next(2));
        // Each entry is five 2-byte values, or 10 bytes. The layout is that of LocalVariableTable,
        // except that the fourth value is a signature index rather than a descriptor index.
        attr.setTables(Loops.loopCompute(attr.getTableLength(), (index) -> {
            LocalVariableTypeTable e = new LocalVariableTypeTable();
            e.setBytesOffset(reader.getCurrentIndex());

            e.setStartPcBytes(reader.next(2));

            e.setLengthBytes(reader.next(2));

            e.setNameIndexBytes(reader.next(2));

            e.setSignatureIndexBytes(reader.next(2));

            e.setIndexBytes(reader.next(2));

            return e;
        }));
        return attr;
    }

    private static AttributeSourceDebugExtensionInfo parseAttributeSourceDebugExtension(BytesReader reader, byte[] lengthBytes) {
        AttributeSourceDebugExtensionInfo attr = new AttributeSourceDebugExtensionInfo();

        // The raw body size comes from the 4-byte header length converted by Bs.bytes2int.
        attr.setDebugExtensionBytes(reader.next(Bs.bytes2int(lengthBytes)));

        return attr;
    }

    private static AttributeRuntimeAnnotationsInfo parseAttributeRuntimeAnnotations(BytesReader reader, AttributeRuntimeAnnotationsInfo target) {
        // A null target means the visible form. Callers pass a ready instance for the invisible
        // form, and it is filled and returned.
        AttributeRuntimeAnnotationsInfo attr = null == target ? new AttributeRuntimeVisibleAnnotationsInfo() : target;

        attr.setAnnotationCountBytes(reader.next(2));
        // The 2-byte annotation count sets how many complete annotations are parsed, each of
        // variable length.
        attr.setAnnotations(Loops.loopCompute(attr.getAnnotationCount(), (index) -> parseAnnotation(reader)));

        return attr;
    }

    /**
     * 获得注解参数
     */
    private static AttributeRuntimeParameterAnnotationsInfo parseAttributeRuntimeParameterAnnotations(BytesReader reader, AttributeRuntimeParameterAnnotationsInfo target) {
        AttributeRuntimeParameterAnnotationsInfo attr = null == target ? new AttributeRuntimeVisibleParameterAnnotationsInfo() : target;
        // The parameter count here is a single byte, unlike most counts in this file, which are 2
        // bytes.
        attr.setParameterCountBytes(reader.next(1));
        // Each parameter has its own 2-byte annotation count followed by its annotations, so a
        // parameter without annotations still takes 2 bytes.
        attr.setParameterAnnotations(Loops.loopCompute(attr.getParameterCount(), (index) -> {
            ParameterAnnotation parameterAnnotation = new ParameterAnnotation();
            parameterAnnotation.setBytesOffset(reader.getCurrentIndex());

            parameterAnnotation.setAnnotationCountBytes(reader.next(2));

            parameterAnnotation.setAnnotations(Loops.loopCompute(parameterAnnotation.getAnnotationCount(), (j) -> parseAnnotation(reader)));

            return parameterAnnotation;
        }));
        return attr;
    }

    /**
     * 获得注解类型
     */
    private static AttributeRuntimeTypeAnnotationsInfo parseAttributeRuntimeTypeAnnotations(BytesReader reader, AttributeRuntimeTypeAnnotationsInfo target) {
        // Same null convention as parseAttributeRuntimeAnnotations: null builds the visible type.
        AttributeRuntimeTypeAnnotationsInfo attr = null == target ? new AttributeRuntimeVisibleTypeAnnotationsInfo() : target;

        attr.setAnnotationCountBytes(reader.next(2));

        // Each type annotation goes through parseTypeAnnotation, whose length depends on its
        // target type and type path.
        attr.setAnnotations(Loops.loopCompute(attr.getAnnotationCount(), (index) -> parseTypeAnnotation(reader)));

        return attr;
    }

    /**
     * 获得注解方法的默认值
     */
    private static AttributeAnnotationDefaultInfo parseAttributeAnnotationDefault(BytesReader reader) {
        AttributeAnnotationDefaultInfo attr = new AttributeAnnotationDefaultInfo();

        // The AnnotationDefault body is exactly one element value, which may itself be an array or
        // a nested annotation.
        attr.setElementValue(parseAnnotationElementValue(reader));

        return attr;
    }

    private static AttributeMethodParametersInfo parseAttributeMethodParameters(BytesReader reader) {
        AttributeMethodParametersInfo attr = new AttributeMethodParametersInfo();
        // The parameter count is one byte, and each parameter then takes 4 bytes: a name index and
        // access flags.
        attr.setParameterCountByte(reader.next());
        attr.setParameters(Loops.loopCompute(attr.getParameterCountByte(), (index) -> {
            Parameter p = new Parameter();
            p.setBytesOffset(reader.getCurrentIndex());
            p.setNameIndexBytes(reader.next(2));
            p.setAccessFlagsBytes(reader.next(2));
            return p;
        }));
        return attr;
    }

    /**
     * A Module body is a 6-byte head followed by five tables in fixed order: requires, exports,
     * opens, uses, provides. They must be read in this order because each count sits right after
     * the previous table.
     */
    private static AttributeModuleInfo parseAttributeModule(BytesReader reader) {
        AttributeModuleInfo attr = new AttributeModuleInfo();

        attr.setModuleNameIndexBytes(reader.next(2));

        attr.setModuleFlagsBytes(reader.next(2));

        attr.setModuleVersionIndexBytes(reader.next(2));

        attr.setRequireCountBytes(reader.next(2));
        // Each require entry is three 2-byte values, or 6 bytes.
        attr.setRequires(Loops.loopCompute(attr.getRequireCount(), (index) -> {
            Require r = new Require();
            r.setBytesOffset(reader.getCurrentIndex());

            r.setRequireIndexBytes(reader.next(2));

            r.setRequireFlagsBytes(reader.next(2));

            r.setRequireVersionIndexBytes(reader.next(2));

            return r;
        }));

        attr.setExportCountBytes(reader.next(2));
        // Export entries vary in length: 6 bytes of index, flags and count, then 2 bytes per
        // target module. An export to 2 modules takes 10 bytes.
        attr.setExports(Loops.loopCompute(attr.getExportCount(), (index) -> {
            Export e = new Export();
            e.setBytesOffset(reader.getCurrentIndex());

            e.setExportIndexBytes(reader.next(2));

            e.setExportFlagsBytes(reader.next(2));

            e.setExportToCountBytes(reader.next(2));
            e.setExportToIndexes(Loops.loopCompute(e.getExportToCount(), (toIndex) -> reader.next(2)));

            return e;
        }));

        attr.setOpenCountBytes(reader.next(2));

        // Open entries follow the same variable layout as exports: 6 fixed bytes plus 2 per target
        // module.
        attr.setOpens(Loops.loopCompute(attr.getOpenCount(), (index) -> {
            Open o = new Open();
            o.setBytesOffset(reader.getCurrentIndex());

            o.setOpenIndexBytes(reader.next(2));

            o.setOpenFlagsBytes(reader.next(2));

            o.setOpenToCountBytes(reader.next(2));
            o.setOpenToIndexes(Loops.loopCompute(o.getOpenToCount(), (toIndex) -> reader.next(2)));
            return o;
        }));

        attr.setUseCountBytes(reader.next(2));

        // The uses table is a plain list of 2-byte class indexes.
        attr.setUseIndexes(Loops.loopCompute(attr.getUserCount(), (index) -> reader.next(2)));

        attr.setProvideCountBytes(reader.next(2));
        // Each provide entry is a 2-byte interface index, a count, and then that many 2-byte
        // implementation indexes.
        attr.setProvides(Loops.loopCompute(attr.getProvideCount(), (index) -> {
            Provide p = new Provide();
            p.setBytesOffset(reader.getCurrentIndex());

            p.setProvideIndexBytes(reader.next(2));

            p.setProvideWithCountBytes(reader.next(2));

            p.setProvideWithIndexes(Loops.loopCompute(p.getProvideWithCount(), (withIndex) -> reader.next(2)));

            return p;
        }));

        return attr;
    }

    private static AttributeModulePackagesInfo parseAttributeModulePackages(BytesReader reader) {
        AttributeModulePackagesInfo attr = new AttributeModulePackagesInfo();

        attr.setPackageCountBytes(reader.next(2));

        // The package count sets how many 2-byte package indexes follow.
        attr.setPackageIndexes(Loops.loopCompute(attr.getPackageCount(), (index) -> reader.next(2)));

        return attr;
    }

    private static AttributeModuleMainClassInfo parseAttributeModuleMainClass(BytesReader reader) {
        AttributeModuleMainClassInfo attr = new AttributeModuleMainClassInfo();

        // The ModuleMainClass body is a single 2-byte class index.
        attr.setMainClassIndexBytes(reader.next(2));

        return attr;
    }

    private static AttributeLineNumberTableInfo parseAttributeLineNumberTable(BytesReader reader) {
        AttributeLineNumberTableInfo attr = new AttributeLineNumberTableInfo();

        attr.setLineNumberTableLengthBytes(reader.next(2));

        // Each entry is 4 bytes, a start pc and a source line, so 5 entries take 20 bytes after
        // the table length.
        attr.setLineNumbers(Loops.loopCompute(attr.getLineNumberTableLength(), (index) -> {
            LineNumberTable t = new LineNumberTable();
            t.setBytesOffset(reader.getCurrentIndex());

            t.setStartPcBytes(reader.next(2));

            t.setLineNumberBytes(reader.next(2));

            return t;
        }));

        return attr;
    }

    private static AttributeLocalVariableTableInfo parseAttributeLocalVariableTable(BytesReader reader) {
        AttributeLocalVariableTableInfo attr = new AttributeLocalVariableTableInfo();

        attr.setLocalVariableTableLengthBytes(reader.next(2));

        // Each entry is five 2-byte values (start pc, length, name, descriptor, slot index), or 10
        // bytes.
        attr.setLocalVariables(Loops.loopCompute(attr.getLocalVariableTableLength(), (index) -> {
            LocalVariableTable lv = new LocalVariableTable();
            lv.setBytesOffset(reader.getCurrentIndex());

            lv.setStartPcBytes(reader.next(2));

            lv.setLengthBytes(reader.next(2));

            lv.setNameIndexBytes(reader.next(2));

            lv.setDescriptorIndexBytes(reader.next(2));

            lv.setIndexBytes(reader.next(2));

            return lv;
        }));

        return attr;
    }

    private static AttributeSourceFileInfo parseAttributeSourceFile(BytesReader reader) {
        AttributeSourceFileInfo attr = new AttributeSourceFileInfo();
        // The SourceFile body is one 2-byte index to the UTF-8 file name.
        attr.setSourceFileBytes(reader.next(2));
        return attr;
    }

    /**
     * The annotation attributes call this directly, and parseAnnotationElementValue calls it for
     * '@' values, so nested annotations recurse through here.
     */
    private static Annotation parseAnnotation(BytesReader reader) {
        Annotation annotation = new Annotation();
        annotation.setTypeIndexBytes(reader.next(2));
        annotation.setElementValuePairCountBytes(reader.next(2));
        annotation.setElementValuePairs(parseElementValuePairs(reader, annotation.getElementValuePairCount()));

        return annotation;
    }

    /**
     * Each pair is a 2-byte name index followed by one element value of variable length. Plain and
     * type annotations share this reader.
     */
    private static List<ElementValuePair> parseElementValuePairs(BytesReader reader, short count) {
        return Loops.loopCompute(count, (index) -> {
            ElementValuePair pair = new ElementValuePair();
            pair.setBytesOffset(reader.getCurrentIndex());

            pair.setNameIndexBytes(reader.next(2));

            pair.setElementValue(parseAnnotationElementValue(reader));

            return pair;
        });
    }

    private static TypeAnnotation parseTypeAnnotation(BytesReader reader) {
        TypeAnnotation typeAnnotation = new TypeAnnotation();
        // The type annotation offset marks its target type byte. The target info offset taken just
        // after marks the first byte of the target-specific data.
        typeAnnotation.setBytesOffset(reader.getCurrentIndex());
        typeAnnotation.setTargetTypeByte(reader.next());

        int offset = reader.getCurrentIndex();
        TargetInfo t;
        // The target type value selects the target layout, and each layout reads a different
        // number of bytes before the type path.
        switch (typeAnnotation.getTargetTypeByte()) {
            case 0:
            case 1:
                // Types 0 and 1 carry one type parameter index byte.
                TypeParameterTargetInfo tpt = new TypeParameterTargetInfo();
                tpt.setTypeParameterIndexByte(reader.next());
                t = tpt;
                break;
            case 16:
                // Type 16 carries a 2-byte supertype index.
                SupertypeTargetInfo st = new SupertypeTargetInfo();
                st.setSupertypeIndexBytes(reader.next(2));
                t = st;
                break;
            case 17:
            case 18:
                // Types 17 and 18 carry a type parameter index byte and then a bound index byte.
                TypeParameterBoundTargetInfo tpb = new TypeParameterBoundTargetInfo();
                tpb.setTypeParameterIndexByte(reader.next());
                tpb.setBoundIndexByte(reader.next());
                t = tpb;
                break;
            case 19:
            case 20:
            case 21:
                // Types 19 to 21 have no target data at all.
                t = new EmptyTargetInfo();
                break;
            case 22:
                // Type 22 carries one formal parameter index byte.
                FormalParameterTargetInfo fp = new FormalParameterTargetInfo();
                fp.setFormalParameterIndexByte(reader.next());
                t = fp;
                break;
            case 23:
                // Type 23 carries a 2-byte throws type index.
                ThrowsTargetInfo tt = new ThrowsTargetInfo();
                tt.setThrowsTypeIndexBytes(reader.next(2));
                t = tt;
                break;
            case 64:
            case 65:
                // Types 64 and 65 carry a table of 6-byte entries (start pc, length, slot index),
                // so 2 entries take 2 + 12 = 14 bytes.
                LocalVarTargetInfo lv = new LocalVarTargetInfo();
                lv.setTableLengthBytes(reader.next(2));
                lv.setTables(Loops.loopCompute(lv.getTableLength(), (index) -> {
                    LocalVarTable table = new LocalVarTable();
                    table.setStartPcBytes(reader.next(2));
                    table.setLengthBytes(reader.next(2));
                    table.setIndexBytes(reader.next(2));
                    return table;
                }));
                t = lv;
                break;
            case 66:
                // Type 66 carries a 2-byte exception table index.
                CatchTargetInfo ct = new CatchTargetInfo();
                ct.setExceptionTableIndexBytes(reader.next(2));
                t = ct;
                break;
            case 67:
            case 68:
            case 69:
            case 70:
                // Types 67 to 70 carry a 2-byte code offset.
                OffsetTargetInfo ot = new OffsetTargetInfo();
                ot.setOffsetBytes(reader.next(2));
                t = ot;
                break;
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
                // Types 71 to 75 carry a 2-byte offset plus a type argument index byte, 3 bytes in
                // all.
                TypeArgumentTargetInfo tat = new TypeArgumentTargetInfo();
                tat.setOffsetBytes(reader.next(2));
                tat.setTypeArgumentIndex(reader.next());
                t = tat;
                break;
            default:
                // For any other target type the length of the target data is unknown, so the parse
                // stops.
                throw JBolt.makeThrow("Unsupported target type '{}'.", typeAnnotation.getTargetTypeByte());
        }
        t.setBytesOffset(offset);
        typeAnnotation.setTargetInfo(t);

        // A type path follows the target info for every target type. It is a length byte plus 2
        // bytes per step, so a length of 0 reads only that byte.
        TypePath typePath = new TypePath();
        typePath.setBytesOffset(reader.getCurrentIndex());
        typeAnnotation.setTypePath(typePath);
        typePath.setPathLengthByte(reader.next());
        typePath.setPaths(Loops.loopCompute(typePath.getPathLengthByte(), (index) -> {
            Path p = new Path();
            p.setBytesOffset(reader.getCurrentIndex());

            p.setTypePathKindByte(reader.next());
            p.setTypeArgumentIndexByte(reader.next());

            return p;
        }));

        // After the path, the rest has the plain annotation layout: type index, pair count and
        // pairs.
        typeAnnotation.setTypeIndexBytes(reader.next(2));

        typeAnnotation.setElementValuePairCountBytes(reader.next(2));
        typeAnnotation.setElementValuePairs(parseElementValuePairs(reader, typeAnnotation.getElementValuePairCount()));
        return typeAnnotation;
    }

    private static Value parseAnnotationElementValue(BytesReader reader) {
        // The offset marks the tag byte, and the tag alone decides how many bytes the value spans.
        int offset = reader.getCurrentIndex();
        Value v = null;
        byte tag = reader.next();
        switch (tag) {
            // A nested annotation recurses through parseAnnotation and can nest to any depth.
            case '@': {
                ElementAnnotationTypeValue atv = new ElementAnnotationTypeValue();

                atv.setTagByte(tag);

                atv.setAnnotationValue(parseAnnotation(reader));

                v = atv;
            }
            break;
            // B, C, D, F, I, J, S, Z and s each carry just one 2-byte constant pool index. The
            // constant is not resolved here.
            case 'B': {
                ElementByteValue bv = new ElementByteValue();

                bv.setTagByte(tag);

                bv.setConstValueIndexBytes(reader.next(2));

                v = bv;
            }
            break;
            case 'C': {
                ElementCharValue cv = new ElementCharValue();
                cv.setTagByte(tag);
                cv.setConstValueIndexBytes(reader.next(2));
                v = cv;
            }
            break;
            case 'D': {
                ElementDoubleValue dv = new ElementDoubleValue();

                dv.setTagByte(tag);

                dv.setConstValueIndexBytes(reader.next(2));

                v = dv;
            }
            break;
            case 'F': {
                ElementFloatValue fv = new ElementFloatValue();
                fv.setTagByte(tag);
                fv.setConstValueIndexBytes(reader.next(2));
                v = fv;
            }
            break;
            case 'I': {
                ElementIntValue iv = new ElementIntValue();
                iv.setTagByte(tag);
                iv.setConstValueIndexBytes(reader.next(2));
                v = iv;
            }
            break;
            case 'J': {
                ElementLongValue lv = new ElementLongValue();
                lv.setTagByte(tag);
                lv.setConstValueIndexBytes(reader.next(2));
                v = lv;
            }
            break;
            case 'S': {
                ElementShortValue sv = new ElementShortValue();
                sv.setTagByte(tag);
                sv.setConstValueIndexBytes(reader.next(2));
                v = sv;
            }
            break;
            case 'Z': {
                ElementBooleanValue bov = new ElementBooleanValue();
                bov.setTagByte(tag);
                bov.setConstValueIndexBytes(reader.next(2));
                v = bov;
            }
            break;
            // An array value is a 2-byte count followed by that many element values, parsed
            // recursively. An array of 3 ints takes 2 + 3 × 3 = 11 bytes after the tag, since each
            // int value is a tag plus a 2-byte index.
            case '[': {
                ElementArrayTypeValue arv = new ElementArrayTypeValue();

                arv.setTagByte(tag);

                arv.setValueCountBytes(reader.next(2));

                arv.setValues(Loops.loopCompute(arv.getValueCount(), (index) -> parseAnnotationElementValue(reader)));

                v = arv;
            }
            break;
            // A class value carries one 2-byte index to the class info string.
            case 'c': {
                ElementClassValue clv = new ElementClassValue();
                clv.setTagByte(tag);
                clv.setClassInfoIndexBytes(reader.next(2));
                v = clv;
            }
            break;
            // An enum value carries two 2-byte indexes, type name then constant name, for 4 bytes.
            case 'e': {
                ElementEnumTypeValue etv = new ElementEnumTypeValue();
                etv.setTagByte(tag);
                etv.setTypeNameIndexBytes(reader.next(2));
                etv.setConstNameIndexBytes(reader.next(2));
                v = etv;
            }
            break;
            case 's':
                ElementStringValue stv = new ElementStringValue();
                stv.setTagByte(tag);
                stv.setConstValueIndexBytes(reader.next(2));
                v = stv;
                break;
            default:
                // An unknown tag is shown as a character in the message. The parse stops because
                // the value's length cannot be known.
                throw JBolt.makeThrow("Unsupported annotation value tag '{}'.", (char) tag);
        }
        // Every case above assigns v or throws, so v is set by this point.
        v.setBytesOffset(offset);
        return v;
    }

    private static AttributeCustomInfo parseAttributeCustom(BytesReader reader, byte[] lengthBytes) {
        AttributeCustomInfo attr = new AttributeCustomInfo();
        // Exactly the header's length is copied as raw bytes; a header length of 12 consumes 12
        // bytes, leaving the reader on the next attribute.
        attr.setInfoBytes(reader.next(Bs.bytes2int(lengthBytes)));
        return attr;
    }
}
