package org.ixvodex.jbolt.framework.common.chain;

/**
 * 链工厂
 *
 * @param <T> 链条可以处理的类型。
 */
public interface ChainFactory<T> {

    /**
     * DefaultChainFactory names chains from this variant with a random UUID.
     */
    Chain<T> createChain();

    Chain<T> createChain(String chainName);

}
